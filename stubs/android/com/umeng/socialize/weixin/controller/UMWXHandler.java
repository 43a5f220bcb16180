/*
 * Stand-in for the Umeng social share SDK (not served). Sharing goes to other apps (WeChat, Weibo),
 * which are not on this machine: every share reports that the target app is not installed.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

/** The WeChat platform (friends, or Moments when set to circle). */
public class UMWXHandler {
    private final String mAppId;
    private boolean mToCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        mAppId = appId;
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    public void addToSocialSDK() {
    }
}
