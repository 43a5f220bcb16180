/*
 * Stand-in for the Umeng social share SDK (not served). Sharing goes to other apps (WeChat, Weibo),
 * which are not on this machine: every share reports that the target app is not installed.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
