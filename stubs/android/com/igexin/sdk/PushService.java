/*
 * Stand-in for the Getui push SDK (not served): the push service that the app declares. The
 * stand-in fetches messages in PushManager, so this service only has to exist and be declared.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
