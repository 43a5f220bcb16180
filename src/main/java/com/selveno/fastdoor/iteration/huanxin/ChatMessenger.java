/*
 * Builds Easemob chat messages for one fixed recipient and sends each one through a single public
 * sendMessage. That method first lets an optional fragment listener add attributes. It then maps
 * the integer chat type to group or chat room, hands the message to EMChatManager and refreshes
 * the message list so the newest entry shows. The typed senders only create the message. The
 * order, reward and resume senders attach JSON attributes first. For group or room chats,
 * setChatType must be called before sending; otherwise chatType stays 0 and each message keeps the
 * type its factory gave it.
 */
package com.selveno.fastdoor.iteration.huanxin;

import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseChatMessageList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessenger {

	/**
	 * Integer code read by sendMessage: 2 selects group chat and 3 selects chat room. Any other
	 * value, including the default 0, leaves the message's chat type as created.
	 */
	private int chatType;
	private EaseChatFragment.EaseChatFragmentListener chatFragmentListener;
	private EaseChatMessageList messageList;
	private String toChatUsername;

	/**
	 * messageList and listener may be null because sendMessage null-checks both; toChatUsername is
	 * used as given by every create call.
	 */
	public ChatMessenger(String toChatUsername, EaseChatMessageList messageList,
			EaseChatFragment.EaseChatFragmentListener listener) {
		this.toChatUsername = toChatUsername;
		this.messageList = messageList;
		this.chatFragmentListener = listener;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	/*********************** 委托发送消息（文字、标识、图片、语音等） ***************************/

	public void sendMessage(EMMessage message) {
		// The listener runs before the chat type is set and before sending, so any attributes it
		// adds travel with the message.
		if (chatFragmentListener != null) {
			//设置扩展属性
			chatFragmentListener.onSetMessageAttributes(message);
		}
		// 2 = group chat, 3 = chat room
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == 3) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}

		// A null callback is passed, so this class registers nothing to learn whether the send
		// succeeded or failed.
		EMChatManager.getInstance().sendMessage(message, null);
		if (messageList != null) {
			messageList.refreshSelectLast();
		}
	}

	/**
	 * Stores the identifier under "msg_ext", then takes the shared path, so the listener, chat
	 * type and list refresh still apply.
	 */
	private void sendMessage(EMMessage message, JSONObject extendIdentifier) {

		message.setAttribute("msg_ext", extendIdentifier);

		sendMessage(message);
	}

	/**
	 * send text message
	 * 
	 * @param content
	 *            message content
	 */
	public void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	/**
	 * send big expression message
	 * 
	 * @param name
	 *            expression name
	 * @param identityCode
	 *            expression identity code
	 */
	public void sendBigExpressionMessage(String name, String identityCode) {
		EMMessage message = EaseCommonUtils.createExpressionMessage(toChatUsername, name, identityCode);
		sendMessage(message);
	}

	/**
	 * send voice message
	 * 
	 * @param filePath
	 * @param length
	 */
	public void sendVoiceMessage(String filePath, int length) {
		sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
	}

	/**
	 * send image
	 * 
	 * @param imagePath
	 */
	public void sendImageMessage(String imagePath) {
		sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
	}

	/**
	 * send location
	 * 
	 * @param latitude
	 * @param longitude
	 * @param locationAddress
	 */
	public void sendLocationMessage(double latitude, double longitude, String locationAddress) {
		sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
	}

	/**
	 * send video
	 * 
	 * @param videoPath
	 * @param thumbPath
	 * @param videoLength
	 */
	public void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
	}

	/**
	 * send file
	 * 
	 * @param filePath
	 */
	public void sendFileMessage(String filePath) {
		sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
	}

	/******************* 自定义特殊消息发送（标识） *****************************/

	public void sendOrderMessage(String content, String order_id, int ship_id, int delivery_status) {
		// Order messages carry their JSON under "orderIdentifier" as {"pushOrderMessage": {...}},
		// not under the "msg_ext" key used by reward and resume messages.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		JSONObject pushMessage = new JSONObject();
		JSONObject orderData = new JSONObject();
		try {
			orderData.put("status", "ok");
			orderData.put("kind", "add_order");
			orderData.put("order_id", order_id);
			orderData.put("ship_id", ship_id);
			orderData.put("delivery_status", delivery_status);
			orderData.put("user_id", PrefUtil.getInt("user_id"));
			pushMessage.put("pushOrderMessage", orderData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("orderIdentifier", pushMessage);
		sendMessage(message);
	}

	public void sendRewardMessage(String content, float amount) {
		JSONObject data = new JSONObject();
		try {
			data.put("amount", amount);
			// Example: sendRewardMessage("thanks", 5.0f) sends msg_ext
			// {"msg_type":1,"data":{"amount":5.0}}. The send sits inside the try, so a
			// JSONException from put skips sending entirely.
			sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername), createExtendIdentifier(1, data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendResumeMessage(String content) {
		// Null data passed to JSONObject.put removes the key, so this sends msg_ext {"msg_type":2}
		// with no "data" field.
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername), createExtendIdentifier(2, null));
	}

	/*************************** 生成特殊消息标识 *****************************/

	private JSONObject createExtendIdentifier(int customMessageType, JSONObject customData) {
		// Wraps a numeric type and optional payload as {"msg_type":type,"data":data}. It returns
		// null only when building the JSON throws.
		try {
			JSONObject extJson = new JSONObject();
			extJson.put("msg_type", customMessageType);
			extJson.put("data", customData);
			return extJson;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
