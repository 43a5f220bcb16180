/*
 * Stand-in for the Sobot customer-service SDK (not served). The customer-service server is not
 * rebuilt: openZCChat opens a plain screen that shows the data it was given.
 */
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public final class ZCSobotApi {
    static String sTitle = "";

    private ZCSobotApi() {
    }

    /**
     * Does nothing here, while the SDK initialises itself with the app key and partner id.
     */
    public static void initSobotSDK(Context context, String appKey, String partnerId) {
    }

    public static void setSwitchMarkStatus(int mark, boolean on) {
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title, boolean custom) {
        sTitle = title;
    }

    public static void setNotificationFlag(Context context, boolean on, int smallIcon, int largeIcon) {
    }

    public static void openZCChat(Context context, Information info) {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("info", info.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The plain customer-service screen. */
    public static class ChatActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle(sTitle.isEmpty() ? "客服" : sTitle);
            TextView text = new TextView(this);
            text.setPadding(32, 32, 32, 32);
            text.setText("客服\n" + getIntent().getStringExtra("info"));
            setContentView(text);
        }
    }
}
