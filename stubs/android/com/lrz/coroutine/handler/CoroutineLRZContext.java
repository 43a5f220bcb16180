/*
 * Stand-in for the lrz coroutine library (not served): runs a task after a delay on the main thread
 * or on a background thread.
 */
package com.lrz.coroutine.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lrz.coroutine.Dispatcher;

public final class CoroutineLRZContext {
    private static Handler sIo;

    private CoroutineLRZContext() {
    }

    public static Job ExecuteDelay(Dispatcher dispatcher, Runnable task, long delayMillis) {
        Handler handler = dispatcher == Dispatcher.MAIN ? new Handler(Looper.getMainLooper()) : io();
        handler.postDelayed(task, delayMillis);
        return new Job(handler, task);
    }

    private static synchronized Handler io() {
        if (sIo == null) {
            HandlerThread thread = new HandlerThread("coroutine-io");
            thread.start();
            sIo = new Handler(thread.getLooper());
        }
        return sIo;
    }
}
