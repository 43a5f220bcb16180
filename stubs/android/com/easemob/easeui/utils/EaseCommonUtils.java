/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): builds a big-expression
 * message (a text message "[name]" marked by its attributes), and finds the app's resource id
 * that a view of EaseUI's own layouts bears.
 */
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

    public static EMMessage createExpressionMessage(String toChatUsername, String expressionName, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + expressionName + "]", toChatUsername);
        message.setAttribute("em_is_big_expression", 1);
        message.setAttribute("em_expression_id", identityCode);
        return message;
    }

    /** The app's id of that name (0 when the app has none). */
    public static int getIdByName(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
