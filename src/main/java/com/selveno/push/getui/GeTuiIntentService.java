/*
 * Receives the push SDK's service callbacks and forwards them to the GTPushManager singleton,
 * which relays them to registered listeners. Transmit and command messages are wrapped in the
 * proxy types first, so listeners never see SDK message classes. Notification arrivals get only
 * the SDK's default handling, while the device token goes to the manager after the SDK's own
 * handling.
 */
package com.selveno.push.getui;

import android.content.Context;
import android.content.Intent;

import com.selveno.push.entity.GTCmdProxyMessage;
import com.selveno.push.entity.GTProxyMessage;
import com.selveno.push.manager.GTPushManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
        GTPushManager.getInstance().onReceiveServicePid(context, i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // A new proxy is created for each message; it wraps the same SDK object rather than
        // copying it.
        GTPushManager.getInstance().onReceiveMessageData(context, new GTProxyMessage(gtTransmitMessage));
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        GTPushManager.getInstance().onReceiveClientId(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        GTPushManager.getInstance().onReceiveOnlineState(context,b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        GTPushManager.getInstance().onReceiveCommandResult(context,new GTCmdProxyMessage(gtCmdMessage));
    }
    @Override
    public void onReceiveDeviceToken(Context context, String s) {
        super.onReceiveDeviceToken(context, s);
        GTPushManager.getInstance().onReceiveDeviceToken(context,s);

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        super.onNotificationMessageArrived(context, gtNotificationMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTPushManager.getInstance().onDestroy();
        // 尝试重新启动Service
        try {
            // Asks the platform to start this service again once it is destroyed; any exception
            // from startService, such as a refused background start, is swallowed so destruction
            // still completes.
            Intent intent = new Intent();
            intent.setClass(this, GeTuiIntentService.class);
            startService(intent);
        } catch (Exception e) {
            // 忽略
        }

    }

}
