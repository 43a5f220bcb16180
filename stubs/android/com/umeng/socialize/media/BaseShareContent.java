/*
 * Stand-in for the Umeng social share SDK (not served). Sharing goes to other apps (WeChat, Weibo),
 * which are not on this machine: every share reports that the target app is not installed.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What one platform shares: title, text, link and picture. */
public abstract class BaseShareContent {
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMImage mImage;

    public abstract SHARE_MEDIA platform();

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareContent(String text) {
        mText = text;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }
}
