package com.selveno.common.utils;

import android.view.View;

/**
 * Click listener that ignores a click coming within MIN_INTERVAL_MS of the last one it took.
 */
public abstract class OnTimeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 800;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onTimeClick(v);
    }

    public abstract void onTimeClick(View v);
}
