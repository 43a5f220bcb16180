package com.selveno.fastdoor.iteration.util;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own chat messages: an order message carries the attribute "orderIdentifier", the
 * others "msg_ext" = {"msg_type": type, "data": {...}}.
 */
public class FdHxUtil {
    private static final int TYPE_NOT_CUSTOM = 0;
    private static final int TYPE_ORDER = -1;

    private FdHxUtil() {
    }

    /**
     * @return -1 for an order message, the msg_type of msg_ext for the others, 0 for a message
     * that is not the app's own
     */
    public static int getCustomMsgExtType(EMMessage message) {
        try {
            message.getJSONObjectAttribute("orderIdentifier");
            return TYPE_ORDER;
        } catch (EaseMobException e) {
            // not an order message
        }
        try {
            return message.getJSONObjectAttribute("msg_ext").getInt("msg_type");
        } catch (EaseMobException | JSONException e) {
            return TYPE_NOT_CUSTOM;
        }
    }

    /**
     * @return the data of msg_ext, or null if there is none
     */
    public static JSONObject getCustomMsgExtData(EMMessage message) {
        try {
            return message.getJSONObjectAttribute("msg_ext").optJSONObject("data");
        } catch (EaseMobException e) {
            return null;
        }
    }
}
