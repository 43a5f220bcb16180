/*
 * Counts down with one CountDownTimer at a time, ticking every 1000 ms and writing the time left
 * through show. start replaces any countdown still running, and stop cancels it. The end listener
 * hears only when a countdown of positive length runs out.
 */
package com.selveno.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left as mm:ss (HH:mm:ss from one hour up), counting down each second, and tells
 * its listener when it reaches zero.
 */
public class CountdownView extends AppCompatTextView {
    /**
     * The running countdown, or null once it is stopped or has finished.
     */
    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        stop();
        // A zero or negative length shows 00:00 at once and starts no timer, so the end listener
        // is not called.
        if (millis <= 0) {
            show(0);
            return;
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                timer = null;
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    private void show(long millis) {
        // Rounds up to whole seconds, so the second still running stays shown: 59,001 ms gives 60
        // s, shown as 01:00. 00:00 appears only through show(0).
        long seconds = (millis + 999) / 1000;
        long hours = seconds / 3600;
        // 3,600,000 ms gives 3600 s, one hour, shown as 01:00:00.
        if (hours > 0) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
