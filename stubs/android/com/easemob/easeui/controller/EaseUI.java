/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): holds the app's user profile
 * provider and the chat screens now in the foreground (EaseChatFragment adds and removes them).
 */
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {

    private static EaseUI instance;
    private final List<Activity> foregroundActivities = new ArrayList<>();
    private EaseUserProfileProvider userProvider;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Nothing to set up: the chat SDK stand-in (EMChatManager) starts on first use.
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!foregroundActivities.contains(activity)) {
            foregroundActivities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        foregroundActivities.remove(activity);
    }

    public synchronized boolean hasForegroundActivies() {
        return !foregroundActivities.isEmpty();
    }
}
