/*
 * Each test starts StubBackend and logs a customer in, then drives the real screens built by
 * Robolectric. An order is placed and moved to delivered, then rated in CommentActivity. The
 * rating is read back in CommentAlreadyActivity and on the courier's KnightHomeActivity. The
 * courier is also toggled on and off the black list and checked in BlackListActivity. Server
 * replies arrive asynchronously, so every check on loaded content goes through waitFor.
 */
package com.selveno.fastdoor.module.knighthome;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.BlackListActivity;
import com.selveno.fastdoor.iteration.activity.CommentActivity;
import com.selveno.fastdoor.iteration.activity.CommentAlreadyActivity;
import com.selveno.fastdoor.iteration.activity.TestOrders;
import com.selveno.fastdoor.views.MyRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rating the courier of a finished order and seeing the rating (a black-list tick given at a low
 * rating counts no more once the rating is raised); the courier's page with his
 * ratings, putting him on the black list and taking him off, and the black list itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CourierRatingTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void theCourierIsRatedAndTheRatingShown() throws Exception {
        String orderId = TestOrders.place("蛋糕");
        // Moves the order through accept, pickup and deliver so it is finished before it is rated.
        TestOrders.move(orderId, "accept", "pickup", "deliver");
        Activity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("order_id", orderId)).setup().get();
        waitFor(() -> "张师傅".contentEquals(((TextView) comment.findViewById(R.id.tv_knight_name)).getText()));
        View submit = comment.findViewById(R.id.btn_submit);
        // Submit stays disabled until a rating is given.
        assertTrue(!submit.isEnabled());

        MyRatingBar stars = comment.findViewById(R.id.ratingBar);
        // The lambda taps again on each poll until the bar reads 1; at that low rating the
        // black-list box must be visible.
        waitFor(() -> touch(stars, 1) == 1f);
        CheckBox black = comment.findViewById(R.id.cb_add_black);
        assertEquals(View.VISIBLE, black.getVisibility());
        black.setChecked(true);
        // Raising the rating to 5 after ticking the box must leave the courier off the black list,
        // which is checked on his page at the end.
        waitFor(() -> touch(stars, 499) == 5f);
        assertTrue(submit.isEnabled());
        ((EditText) comment.findViewById(R.id.et_input_remark)).setText("很快很准时");
        submit.performClick();
        waitFor(() -> comment.findViewById(R.id.rl_comment_succeed).getVisibility() == View.VISIBLE);

        Activity seen = Robolectric.buildActivity(CommentAlreadyActivity.class, new Intent().putExtra("order_id", orderId)).setup().get();
        // Waiting for the remark shows the stored comment has loaded before the stars are read.
        waitFor(() -> "很快很准时".contentEquals(((TextView) seen.findViewById(R.id.tv_comment_info)).getText()));
        assertEquals(5f, ((MyRatingBar) seen.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        KnightHomeActivity home = Robolectric.buildActivity(KnightHomeActivity.class,
                new Intent().putExtra(KnightHomeActivity.COURIER_ID, 9001).putExtra(KnightHomeActivity.ISKNIGHT, false)).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_knight_name)).getText().toString().startsWith("张师傅"));
        assertTrue(home.findViewById(R.id.tv_already_blacklist).getVisibility() != View.VISIBLE);
    }

    /** A finger at x on the stars; returns the rating. */
    private static float touch(MyRatingBar stars, int x) {
        // Lays the bar out 500 wide on every call, so x maps onto a known width: x 1 gives a
        // rating of 1 and x 499 gives 5 in the test.
        stars.layout(0, 0, 500, 100);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point make one tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        return stars.getRating();
    }

    @Test
    public void theCourierGoesOnTheBlackListAndOffAgain() {
        KnightHomeActivity home = Robolectric.buildActivity(KnightHomeActivity.class,
                new Intent().putExtra(KnightHomeActivity.COURIER_ID, 9001).putExtra(KnightHomeActivity.ISKNIGHT, false)).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_knight_name)).getText().toString().startsWith("张师傅"));
        assertTrue(home.findViewById(R.id.tv_already_blacklist).getVisibility() != View.VISIBLE);

        // The same three taps add the courier when he is off the list and remove him when he is on
        // it.
        toggleBlack(home);
        waitFor(() -> home.findViewById(R.id.tv_already_blacklist).getVisibility() == View.VISIBLE);
        Activity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // A fresh BlackListActivity loads the list from the server; its one row is the courier
        // just added.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        toggleBlack(home);
        waitFor(() -> home.findViewById(R.id.tv_already_blacklist).getVisibility() != View.VISIBLE);
        Activity after = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView none = after.findViewById(R.id.recyclerview);
        // An empty list may show either the no-data view or an adapter with no rows.
        waitFor(() -> after.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE
                || none.getAdapter() != null && none.getAdapter().getItemCount() == 0);
    }

    private static void toggleBlack(KnightHomeActivity home) {
        // Each click opens what the next step uses: the title button shows the popup, its row
        // brings up the confirm dialog, and the dialog's sure button sends the change.
        home.findViewById(R.id.iv_title_pop).performClick();
        home.popupWindow.getContentView().findViewById(R.id.rl_pop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
    }
}
