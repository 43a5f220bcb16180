package com.selveno.fastdoor.views;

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
 * Rating a courier: until the screen turns the indicator off a touch changes nothing; then a touch
 * gives the whole number of stars up to the finger, which the listener hears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyRatingBarTest {

    @Test
    public void touchRatesWholeStarsOnlyWhenNotAnIndicator() {
        MyRatingBar bar = new MyRatingBar(RuntimeEnvironment.getApplication());
        final List<Float> heard = new ArrayList<>();
        bar.setOnRatingChangedListener(heard::add);
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 480, 80);
        float fourthStar = 300; // stars of 80 px with 4 px between them: the fourth spans 252 to 332

        tap(bar, fourthStar);
        assertEquals(0f, bar.getRating(), 0f);

        bar.setIndicator(false);
        tap(bar, fourthStar);
        assertEquals(4f, bar.getRating(), 0f);
        tap(bar, 1);
        assertEquals(1f, bar.getRating(), 0f);
        assertEquals(List.of(4f, 1f), heard);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, 40, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
