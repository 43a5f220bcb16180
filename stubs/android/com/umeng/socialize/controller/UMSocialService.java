/*
 * Stand-in for the Umeng social share SDK (not served). Sharing goes to other apps (WeChat, Weibo),
 * which are not on this machine: every share reports that the target app is not installed.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    /** Reported when the app that a share goes to is not installed. */
    public static final int NOT_INSTALLED = -104;

    private final SocializeEntity mEntity;
    private final Config mConfig = new Config();
    private final Map<SHARE_MEDIA, BaseShareContent> mMedia = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setShareMedia(BaseShareContent content) {
        mMedia.put(content.platform(), content);
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, NOT_INSTALLED, mEntity));
    }

    public static class Config {
        private SinaSsoHandler mSsoHandler;

        public void setSsoHandler(SinaSsoHandler handler) {
            mSsoHandler = handler;
        }
    }
}
