/*
 * Checks that a NoDoubleClickListener on a plain View drops a tap that comes 300 ms after an
 * accepted one and accepts a tap past the one-second window, moving the main looper's clock
 * between taps.
 */
package com.selveno.fastdoor.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A double tap on an order's confirm button submits once; a later tap submits again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoDoubleClickListenerTest {

    @Test
    public void secondTapWithinASecondIsDropped() {
        final int[] submits = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                submits[0]++;
            }
        });

        button.performClick();
        // idleFor moves the Robolectric clock forward, so the listener sees the second tap 300 ms
        // after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        button.performClick();
        assertEquals(1, submits[0]);

        // The third tap now comes 1300 ms after the accepted tap and 1000 ms after the dropped
        // one, so it counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        button.performClick();
        assertEquals(2, submits[0]);
    }
}
