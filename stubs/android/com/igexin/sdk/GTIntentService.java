/*
 * Stand-in for the Getui push SDK (not served): the app's receiver of push events. PushManager
 * makes one instance of the app's subclass declared in the manifest and calls it on the main
 * thread, passing the service itself as the context.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    /** Binds the service to the app and starts it, as the system would. */
    void attach(Context base) {
        attachBaseContext(base);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    /** A pass-through message; its payload is the bytes the sender gave. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    /** The result of a command, e.g. binding an alias (action 10010). */
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    /** A phone maker's push token; the stand-in has no such channel, so it never comes. */
    public void onReceiveDeviceToken(Context context, String token) {
    }

    /** A notification shown by the SDK; the stand-in only passes pass-through messages. */
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }
}
