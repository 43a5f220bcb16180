/*
 * Stand-in for the lrz coroutine library (not served): a scheduled task that can be cancelled.
 */
package com.lrz.coroutine.handler;

import android.os.Handler;

public class Job {
    private final Handler mHandler;
    private final Runnable mTask;

    Job(Handler handler, Runnable task) {
        mHandler = handler;
        mTask = task;
    }

    public void cancel() {
        mHandler.removeCallbacks(mTask);
    }
}
