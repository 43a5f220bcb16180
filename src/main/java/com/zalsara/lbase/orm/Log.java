package com.zalsara.lbase.orm;

/**
 * Log of the library; writes to logcat.
 */
public class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
