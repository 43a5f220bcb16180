/*
 * Stand-in for the Easemob chat 2.x SDK (not served): its log helper, writing to the Android log.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
