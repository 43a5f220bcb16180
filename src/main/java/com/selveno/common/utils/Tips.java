/*
 * Shows short or long toasts with BaseApp's application context, posting to a main-thread Handler
 * when called from another thread.
 */
package com.selveno.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selveno.common.BaseApp;

/**
 * Toast tips. Callable from any thread: the toast is always shown on the main thread.
 */
public class Tips {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Tips() {
    }

    public static void tipShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void tipLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // On the main thread the toast shows at once; from elsewhere it shows only when the main
        // looper runs the posted task.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.get(), text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(BaseApp.get(), text, duration).show());
        }
    }
}
