/*
 * Stand-in for the Easemob chat 2.x SDK (not served): one chat message with its body, extension
 * attributes and send state. The chat server (backend replacement) carries it as the JSON shape
 * that EMChatManager describes.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isDelivered;
    public boolean isAcked;

    String msgId;
    String from;
    String to;
    long msgTime;
    Type type;
    ChatType chatType = ChatType.Chat;
    MessageBody body;
    JSONObject attributes = new JSONObject();
    EMCallBack statusCallback;

    private static EMMessage createSendMessage(Type type, MessageBody body, String to) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.direct = Direct.SEND;
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.type = type;
        message.body = body;
        return message;
    }

    private static MessageBody media(Object... nameValues) {
        JSONObject fields = new JSONObject();
        try {
            for (int i = 0; i < nameValues.length; i += 2) {
                fields.put((String) nameValues[i], nameValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Every media message gets this one generic body here, unlike the Easemob 2.x SDK, which
        // gives an ImageMessageBody, VoiceMessageBody, VideoMessageBody, LocationMessageBody or
        // NormalFileMessageBody, so casting a body to one of those classes fails here.
        return new MediaMessageBody(fields);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new TextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return createSendMessage(Type.VOICE, media("path", filePath, "length", length), to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return createSendMessage(Type.IMAGE, media("path", filePath, "original", sendOriginalImage), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return createSendMessage(Type.LOCATION, media("lat", latitude, "lng", longitude, "address", address), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        return createSendMessage(Type.VIDEO, media("path", videoPath, "thumb", thumbPath, "length", length), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSendMessage(Type.FILE, media("path", filePath), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The conversation partner: the group for group messages, else the other user. */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    /** Told when sending ends (on the sending thread). */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    public void setAttribute(String name, String value) {
        putAttribute(name, value);
    }

    public void setAttribute(String name, int value) {
        putAttribute(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        putAttribute(name, value);
    }

    private void putAttribute(String name, Object value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.opt(name);
        if (value == null || value == JSONObject.NULL) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String name, String defaultValue) {
        try {
            return getStringAttribute(name);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String name, int defaultValue) {
        return attributes.optInt(name, defaultValue);
    }

    public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
        Object value = attributes.opt(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new EaseMobException("attribute " + name + " is not a JSON object");
            }
        }
        throw new EaseMobException("attribute " + name + " not found");
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("msgId", msgId)
                .put("from", from)
                .put("to", to)
                .put("chatType", chatType.name())
                .put("type", type.name())
                .put("time", msgTime)
                .put("body", body.toJson())
                .put("attributes", attributes);
    }

    /** A message from the chat server; one the current user sent counts as sent. */
    static EMMessage fromJson(JSONObject json, String currentUser) throws JSONException {
        EMMessage message = new EMMessage();
        message.msgId = json.getString("msgId");
        message.from = json.getString("from");
        message.to = json.getString("to");
        message.chatType = ChatType.valueOf(json.optString("chatType", ChatType.Chat.name()));
        message.type = Type.valueOf(json.getString("type"));
        message.msgTime = json.optLong("time", System.currentTimeMillis());
        message.direct = message.from.equals(currentUser) ? Direct.SEND : Direct.RECEIVE;
        message.status = Status.SUCCESS;
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        if (message.type == Type.TXT) {
            message.body = new TextMessageBody(body.optString("text"));
        } else if (message.type == Type.CMD) {
            message.body = new CmdMessageBody(body.optString("action"));
        } else {
            message.body = new MediaMessageBody(body);
        }
        JSONObject attributes = json.optJSONObject("attributes");
        if (attributes != null) {
            message.attributes = attributes;
        }
        return message;
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", from=" + from + ", to=" + to + ", type=" + type
                + ", attributes=" + attributes + "}";
    }
}
