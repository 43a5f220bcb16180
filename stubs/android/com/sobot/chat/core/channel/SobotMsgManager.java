/*
 * Stand-in for the Sobot customer-service SDK (not served): the chat channel, which here holds no
 * connection, and the stored chat config.
 */
package com.sobot.chat.core.channel;

import android.content.Context;

public final class SobotMsgManager {
    private static SobotMsgManager sInstance;
    private final ZhiChiApi mApi = new ZhiChiApi();

    public static synchronized SobotMsgManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SobotMsgManager();
        }
        return sInstance;
    }

    public ZhiChiApi getZhiChiApi() {
        return mApi;
    }

    public void clearAllConfig() {
    }

    public static class ZhiChiApi {
        public void disconnChannel() {
        }
    }
}
