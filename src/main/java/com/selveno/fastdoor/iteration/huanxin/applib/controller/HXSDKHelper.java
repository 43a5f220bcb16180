package com.selveno.fastdoor.iteration.huanxin.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.selveno.fastdoor.iteration.huanxin.applib.model.HXNotifier;
import com.selveno.fastdoor.iteration.huanxin.applib.model.HXSDKModel;

/**
 * Base of the app's chat helper: it builds the model and the notifier from the subclass and keeps
 * the chat id. The subclass starts the SDK (EaseUI) and logs in.
 */
public abstract class HXSDKHelper {

    protected Context appContext;
    protected HXSDKModel hxModel;
    protected HXNotifier notifier;
    private String hxId;

    public synchronized boolean onInit(Context context) {
        appContext = context.getApplicationContext();
        hxModel = createModel();
        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        return true;
    }

    protected abstract HXSDKModel createModel();

    protected abstract HXNotifier createNotifier();

    /** Supplies the texts, icon and target of the chat notifications. */
    protected abstract HXNotifier.HXNotificationInfoProvider getNotificationListener();

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** The saved chat id, null before the first setHXId (or before onInit). */
    public String getHXId() {
        if (hxId == null && hxModel != null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        hxModel.saveHXId(hxId);
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }

    /** Tells the SDK that the app's listeners are in place, so it may deliver chat events. */
    public void notifyForReceivingEvents() {
        EMChat.getInstance().setAppInited();
    }
}
