package com.selveno.push.manager;

import android.content.Context;

import com.selveno.push.entity.GTCmdProxyMessage;
import com.selveno.push.entity.GTProxyMessage;

/**
 * Callback contract that GTPushManager forwards Getui events to; every method runs once per
 * registered listener.
 */
public interface IGTPush {

    void onReceiveServicePid(Context context, int pid);

    void onReceiveMessageData(Context context, GTProxyMessage gtTransmitMessage);

    /**
     * 接收 cid
     */
    void onReceiveClientId(Context context, String clientid);

    /**
     * cid 离线上线通知
     *
     * @param context    上下文
     * @param isOnline 是否在线
     */
    void onReceiveOnlineState(Context context, boolean isOnline);

    /**
     * 各种事件处理回执
     *
     * @param context 上下文
     * @param gtCmdMessage  对象
     */
    void onReceiveCommandResult(Context context, GTCmdProxyMessage gtCmdMessage);

    /**
     * Called when GeTuiIntentService is destroyed, before it tries to restart itself.
     */
    void onDestroy();

}
