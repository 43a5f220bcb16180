/*
 * Extends HXNotifier to shape notifications and alerts for incoming chat and command messages. The
 * provider from createNotificationListener derives the ticker text, summary, title, launch intent
 * and icon from the message type. For command messages it also uses the CMD action "notice" and
 * the "code" attribute, which separates MO_001 from MO_012. onNewCmdMsg copies command attributes
 * into a CmdMessageBean and posts a notification unless auto-show is on and an activity is
 * current. It then calls vibrateAndPlayTone, which filters out stale, silent and rapid messages
 * and plays a ringtone chosen by code. Ringtone objects are cached per URI, and lastNotifyTime,
 * audioManager, vibrator, ringtone and appContext come from the base class.
 */
package com.selveno.fastdoor.iteration.huanxin;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.FdChatActivity;
import com.selveno.fastdoor.iteration.bean.CmdMessageBean;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.applib.model.HXNotifier;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.util.EMLog;

import java.util.HashMap;

public class FdHXNotifier extends HXNotifier {

	private static final String TAG = "FdHXNotifier";
	/**
	 * These codes are matched against a message's "code" attribute to choose the title and the
	 * ringtone.
	 */
	public static final String MO_012 = "MO_012";//! <派单通知
	public static final String MO_001 = "MO_001";//! <新的订单通知
	/**
	 * Created lazily on the first sound, so each ringtone URI builds its Ringtone once and later
	 * calls can check isPlaying on the same object.
	 */
	private HashMap<Uri, Ringtone> ringtoneMap;

	public HXNotificationInfoProvider createNotificationListener() {
		HXNotificationInfoProvider provider = new HXNotificationInfoProvider() {

			@Override
			public String getDisplayedText(EMMessage message) {
				String defaultTip = "收到新消息";
				// A null message gets the default tip. CMD messages get fixed notice text. Other
				// types use the "msg_nickname" attribute and fall back to the default when it is
				// missing or empty.
				if (message == null) {
					return defaultTip;
				}

				switch (message.getType()) {
				case CMD:
					return "收到1条新通知";
				default:
					String nick = message.getStringAttribute("msg_nickname", "");
					return !TextUtils.isEmpty(nick) ? nick + "发来1条新消息" : defaultTip;
				}
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				// Both counts must be positive; otherwise only the generic "new message" text is
				// returned.
				if (fromUsersNum > 0 && messageNum > 0) {
					if (message == null) {
						return fromUsersNum + "个联系人发来了" + messageNum + "条消息";
					}

					boolean isTextType = false;
					String nick = "";
					String content = "";
					switch (message.getType()) {
					case CMD:

						CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
						// For the "notice" action, the message's own "content" attribute becomes
						// the summary line, with a generic text when it is absent.
						if ("notice".equals(cmdMessageBody.action)) {
							return message.getStringAttribute("content", "收到新消息");
						} else {
							return fromUsersNum + "个联系人发来了" + messageNum + "条消息";
						}
					default:
						nick = UserUtils.getUserInfo(message.getFrom()).getNick();
						// isTextType becomes true only when a real nickname exists. It decides the
						// last default branch: a nickname "A" with an unlisted type gives
						// "A发来了1条消息", and no nickname gives the generic text.
						if (TextUtils.isEmpty(nick)) {
							nick = "新消息";
						} else {
							isTextType = true;
						}

						switch (message.getType()) {
						case TXT:
							content = ((TextMessageBody) message.getBody()).getMessage();
							// The text body is passed through EaseSmileUtils.getSmiledText and
							// flattened back to a String with toString before the nickname prefix
							// is added.
							content = EaseSmileUtils.getSmiledText(appContext, content).toString();
							return nick + "：" + content;
						case IMAGE:
							return nick + "：" + "[图片]";
						case LOCATION:
							return nick + "：" + "[位置]";
						case FILE:
							return nick + "：" + "[文件]";
						case VIDEO:
							return nick + "：" + "[视频]";
						case VOICE:
							return nick + "：" + "[语音]";
						default:
							return isTextType ? nick + "发来了1条消息" : "收到1条新消息";
						}
					}
				} else {
					return "收到新消息";
				}
			}

			@Override
			public String getTitle(EMMessage message) {
				if (message == null) {
					return "示例速递 - 新消息";
				}

				switch (message.getType()) {
				case CMD:
					CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
					if ("notice".equals(cmdMessageBody.action)) {
						String code = message.getStringAttribute("code", "");
						switch (code) {
						case MO_001://新的订单通知
							return "新订单通知";
						case MO_012://派单通知
							return "派单通知";
						default:
							break;
						}
					}
				// A notice whose code is neither MO_001 nor MO_012, and any non-notice CMD, falls
				// through to the generic title below.
				default:
					break;
				}
				return "示例速递 - 新消息";
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				if (message == null) {
					return null;
				}

				Intent intent = null;
				String code = null;
				switch (message.getType()) {
				case CMD:
					CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
					if ("notice".equals(cmdMessageBody.action)) {
						code = message.getStringAttribute("code", "");
						switch (code) {
						case MO_001:// 新的订单通知
							break;
						case MO_012:// 派单通知
							break;
						default:
							break;
						}
					}
					break;
				default:
					// Non-command messages open FdChatActivity with the chat type converted to its
					// integer value via FdUtils.
					intent = new Intent(appContext, FdChatActivity.class);

					EMMessage.ChatType type = message.getChatType();
					String from = message.getFrom();
					String to = message.getTo();

					Logger.d("chatType = " + type + " ," + "from = " + from + " ," + "to = " + to);

					intent.putExtra("chatType", FdUtils.getChatTypeValue(type));
					// In single chat the conversation is keyed by the sender. For group or room
					// messages it uses the recipient field instead.
					String userId = type == EMMessage.ChatType.Chat ? from : to;
					intent.putExtra("userId", userId);
					intent.putExtra("key_is_from_external", true);
					break;
				}

				return intent;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return R.drawable.icon;
			}
		};

		return provider;
	}

	protected void onNewCmdMsg(EMMessage cmdMsg) {
		// Silent messages are dropped before any notification, vibration or sound.
		if (EMChatManager.getInstance().isSlientMessage(cmdMsg)) {
			Logger.e("handle new cmd Msg,but is silent message ");
			return;
		}
		Logger.i("on new cmd msg message = " + cmdMsg);

		// Each field takes "" or 0 when its attribute is absent, so the bean never depends on
		// every attribute being present.
		CmdMessageBean cmd = new CmdMessageBean();
		cmd.setOrder_id(cmdMsg.getStringAttribute("order_id", ""));
		cmd.setCode(cmdMsg.getStringAttribute("code", ""));
		cmd.setMsg_avatar(cmdMsg.getStringAttribute("msg_avatar", ""));
		cmd.setPush_type(cmdMsg.getIntAttribute("push_type", 0));
		cmd.setContent(cmdMsg.getStringAttribute("content", ""));
		cmd.setShip_id(cmdMsg.getIntAttribute("ship_id", 0));
		cmd.setMsg_nickname(cmdMsg.getStringAttribute("msg_nickname", ""));
		cmd.setOrder_type(cmdMsg.getIntAttribute("order_type", 0));
		cmd.setType(cmdMsg.getIntAttribute("type", 0));

		Logger.i("cmd = " + cmd);

		// The preference key is the stored "mobile" string joined with a resource string, so each
		// mobile value keeps its own auto-show flag.
		boolean autoShow = PrefUtil.getBoolean(PrefUtil.getString("mobile")
				+ ResUtil.getString(R.string.auto_show_order_detail_to_grab));
		Activity currentActivity = FdCommon.getCurrentActivity();

		Logger.d("autoShow = " + autoShow);
		Logger.d("currentActivity = " + currentActivity);

		// A notification is posted when auto-show is off or no activity is current. Vibration and
		// sound run in every case that gets past the silent check.
		if (!autoShow || currentActivity == null) {
			sendNotification(cmdMsg, false);
		}

		vibrateAndPlayTone(cmdMsg, cmd);
	}

	public void vibrateAndPlayTone(EMMessage message, CmdMessageBean cmd) {

		// A null message skips the age and silence checks and goes straight to the settings gates.
		if (message != null) {
			long msgTime = message.getMsgTime();
			Logger.e("msgTime = " + msgTime);
			// Messages older than 5*60*1000 = 300000 ms are ignored; for example, a message sent 6
			// minutes ago produces no alert.
			if (System.currentTimeMillis() - msgTime > 5 * 60 * 1000) {
				return;
			}
			
			// 判断是否为静默消息
			if (EMChatManager.getInstance().isSlientMessage(message)) {
				return;
			}
		}

		FdHXSDKModel model = FdHxSdkHelper.getInstance().getModel();
		// The global message-notification setting gates both vibration and sound.
		if (!model.getSettingMsgNotification())
			return;

		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			Logger.e("received new messages within 1 seconds, skip play ringtone");
			return;
		}

		try {
			// lastNotifyTime is updated before the silent-mode check, so a call that stops on
			// silent mode still starts a new 1000 ms window.
			lastNotifyTime = System.currentTimeMillis();

			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				EMLog.e(TAG, "in silent mode now");
				return;
			}

			if (model.getSettingMsgVibrate()) {
				// The pattern waits 0 ms, vibrates 180 ms, pauses 80 ms and vibrates 120 ms. An
				// index of -1 means it does not repeat.
				long[] pattern = new long[] { 0, 180, 80, 120 };
				vibrator.vibrate(pattern, -1);
			}

			if (model.getSettingMsgSound()) {
				// A null cmd yields the system default notification URI.
				Uri ringtoneUri = getRingtoneUri(cmd);
				Logger.d("getRingtoneUri path = " + ringtoneUri.getPath());
				if (ringtoneMap == null) {
					ringtoneMap = new HashMap<>();
				}
				// A null from RingtoneManager is stored too, but get then returns null again, so
				// the next call retries building it.
				ringtone = ringtoneMap.get(ringtoneUri);
				if (ringtone == null) {
					ringtone = RingtoneManager.getRingtone(appContext, ringtoneUri);
					ringtoneMap.put(ringtoneUri, ringtone);
				}
				if (ringtone == null) {
					EMLog.e(TAG, "cannot find ringtone at:" + ringtoneUri.getPath());
					return;
				}

				// A ringtone that is already playing is not restarted, so overlapping alerts for
				// the same URI do not stack.
				if (!ringtone.isPlaying()) {
					ringtone.play();
				} else {
					Logger.e("ringtone is running , skip play");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Uri getRingtoneUri(CmdMessageBean cmd) {
		if (cmd == null) {
			Logger.e("getRingtoneUri cmd = null , return default notify ringtone");
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		// 新订单、派单通知使用应用内的 raw 音频资源，其余使用系统通知铃声
		switch (cmd.getCode()) {
		case MO_001:
			return Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_order);
		case MO_012:
			return Uri.parse("android.resource://" + appContext.getPackageName() + "/" + R.raw.ring_push);
		default:
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
	}
}
