/*
 * Stand-in for the Umeng social share SDK (not served). Sharing goes to other apps (WeChat, Weibo),
 * which are not on this machine: every share reports that the target app is not installed.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {
    private SocializeListeners() {
    }

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
