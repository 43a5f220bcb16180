/*
 * Lays out a MyLetterListView at 40 by 270, slides a finger down it, and collects what the
 * listener reports.
 */
package com.selveno.fastdoor.iteration.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list's index bar: "#" on top (names without an initial sort first), then A to Z; a
 * slide reports each new letter once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyLetterListViewTest {

    @Test
    public void slideReportsEachLetterReached() {
        MyLetterListView bar = new MyLetterListView(RuntimeEnvironment.getApplication());
        final List<String> letters = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(letters::add);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 270);

        // 27 entries over 270 pixels give 10 pixels each. y 5 and y 8 both hit "#", which is
        // reported once; y 25 skips A and lands on B; y 269 is Z, and the UP there adds nothing.
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 269);
        touch(bar, MotionEvent.ACTION_UP, 269);

        assertEquals(List.of("#", "B", "Z"), letters);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x 20 is the middle of the bar; recycle returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
