/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the SDK's login state, and the switch by
 * which the app says it is ready for chat events (no messages are fetched before it).
 */
package com.easemob.chat;

public class EMChat {

    private static EMChat instance;

    public static synchronized EMChat getInstance() {
        if (instance == null) {
            instance = new EMChat();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setAppInited() {
        EMChatManager.getInstance().appInited = true;
    }
}
