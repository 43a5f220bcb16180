/*
 * Drives the orders tab of MainActivity against a stub backend, with orders placed and moved
 * through TestOrders before the activity is built. The helpers search the view tree. lists
 * collects each order ListView inside the pager, and allPage picks the fullest of them. row
 * returns the first inflated row whose text contains a string, using contains. tabBadge joins a
 * tab's visible count labels. A local waitFor advances the main looper's clock while it polls,
 * because the list's refresh and search run as delayed tasks, and fails after 15 seconds.
 */
package com.selveno.fastdoor.iteration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.baidu.location.LocationClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.LocalDataShare;
import com.selveno.fastdoor.iteration.activity.TestOrders;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The orders tab: the pages with their counts, the local search, confirming a delivered order
 * finished, ordering a finished one again, and paging to the end and refreshing after it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
        LocationClient.setAgreePrivacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /** The list of the pager's page "全部": the one with the most rows. */
    private static ListView allPage(Activity main) {
        // Replaces the best only when strictly more rows are found, so ties keep the earlier list;
        // with no order list in the pager it returns null, which callers test first. Example:
        // pages with 3, 1 and 0 rows give the 3-row list.
        ListView best = null;
        for (ListView l : lists(main.findViewById(R.id.viewPage), new ArrayList<>())) {
            best = best == null || rows(l) > rows(best) ? l : best;
        }
        return best;
    }

    /** Runs the main looper, its clock going on (the list's delayed refresh and search), until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each round moves the looper clock 20 ms and sleeps 10
        // ms of real time, so work done off the main thread can finish between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static int rows(ListView l) {
        // A list whose adapter is not yet set counts as empty, which lets allPage and the waits
        // compare lists before they load.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    private static List<ListView> lists(View v, List<ListView> found) {
        // Only lists with the order list id are collected and not searched further; any other view
        // group, other ListViews included, is walked child by child.
        if (v instanceof ListView && v.getId() == R.id.order_list_view) {
            found.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            // The row is inflated fresh, so rows off screen are found too; the returned view is
            // not attached to the list, and its clicks still reach the listeners the adapter set.
            // Returns null when no row matches.
            View row = list.getAdapter().getView(i, null, list);
            if (contains(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean contains(View v, String text) {
        // Matches a substring in any TextView at any depth, so an order id or a status text
        // anywhere in the row finds it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String tabBadge(Activity main, int tab) {
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tab);
        // The tab's custom view is cast to a ViewGroup; its child with id tv is skipped, along
        // with hidden children, so the result is only the visible count text, or "" when none
        // shows.
        ViewGroup mark = (ViewGroup) tabs.getTabAt(tab).getCustomView();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mark.getChildCount(); i++) {
            if (mark.getChildAt(i) instanceof TextView && mark.getChildAt(i).getId() != R.id.tv
                    && mark.getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(((TextView) mark.getChildAt(i)).getText());
            }
        }
        return sb.toString();
    }

    @Test
    public void pagesCountsSearchFinishAndAgain() throws Exception {
        // Three orders at three stages; place returns the order id, which the rows show and row()
        // then finds by text.
        TestOrders.place("文件");
        String running = TestOrders.place("钥匙");
        TestOrders.move(running, "accept", "pickup");
        String done = TestOrders.place("蛋糕");
        TestOrders.move(done, "accept", "pickup", "deliver");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_orders).performClick();
        // allPage is looked up again on each poll, because the pager's lists may not exist yet
        // when the wait begins.
        waitFor(() -> allPage(main) != null && rows(allPage(main)) == 3);
        ListView all = allPage(main);
        assertEquals("3", tabBadge(main, 0));
        assertEquals("1", tabBadge(main, 1));
        assertEquals("1", tabBadge(main, 3));

        // The search box sits two levels above the list, inside the same page.
        EditText search = ((View) all.getParent().getParent()).findViewById(R.id.et_search);
        search.setText("蛋糕");
        // The filtering runs as a delayed task, which this waitFor reaches by advancing the looper
        // clock.
        waitFor(() -> rows(all) == 1);
        search.setText("");
        waitFor(() -> rows(all) == 3);

        row(all, running).findViewById(R.id.tv_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        // The confirmation goes to the backend and the counts reload asynchronously, so tab 4's
        // count is polled.
        waitFor(() -> "2".equals(tabBadge(main, 4)));

        // The again action needs the menu entry for skill 1011, which loads asynchronously, before
        // the row's button is clicked.
        waitFor(() -> LocalDataShare.getInstance().createCitySkillFromMenuList(1011) != null);
        row(all, done).findViewById(R.id.ll_ct2).performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(PushHelpMeGoOrderV30Fragment.class.getName(), again.getStringExtra("fragmentName"));
        assertEquals(done, again.getStringExtra("key_order_id"));
        // The again intent carries the old order's id and a child skill, so the form can be filled
        // from the finished order.
        assertTrue(again.getSerializableExtra("key_child_skill") != null);
    }

    @Test
    public void aPayWhoseInfoRequestFailsDoesNotLeaveItsProgressDialog() throws Exception {
        // another customer: the backend replacement keeps the orders of the other tests
        StubBackend.login("13900000000", "123456", 2);
        String unpaid = TestOrders.place("雨伞");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_orders).performClick();
        waitFor(() -> allPage(main) != null && row(allPage(main), unpaid) != null);
        // Stopping the backend after the row is shown makes the pay info request fail; the test
        // passes only when the progress dialog shown by the click is dismissed.
        StubBackend.stop();
        row(allPage(main), unpaid).findViewById(R.id.tv_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void afterTheLastPageTheListStillRefreshes() throws Exception {
        // another customer: the backend replacement keeps the orders of the other test
        StubBackend.login("13700000000", "654321", 3);
        // Credits this customer's wallet at the stub before its orders are placed.
        StubBackend.command("/stub/wallet/credit", "mobile", "13700000000", "amount", "100");
        // Eleven orders here plus the one below make 12, more than the 10 rows of the first load.
        for (int i = 1; i < 12; i++) {
            TestOrders.place("订单" + i);
        }
        String moved = TestOrders.place("订单");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_orders).performClick();
        waitFor(() -> allPage(main) != null && rows(allPage(main)) >= 10);
        ListView all = allPage(main);
        for (int i = 0; i < 3; i++) {
            // the finger takes the list to its last row (a page more, then an empty one, then nothing to ask)
            for (int j = 0; j < 40; j++) {
                // Forty half-height scrolls carry the list past its end in each round.
                all.scrollListBy(all.getHeight() / 2);
            }
            // The relayout and idle let the list notice its end and start the load for more.
            all.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1100); // the list asks for more at most once a second
            // Each round must leave all 12 orders listed, so no extra or empty page drops rows.
            waitFor(() -> rows(all) >= 12);
        }
        // The last order is delivered at the backend while the list still shows its old state;
        // only a refresh can show the change.
        TestOrders.move(moved, "accept", "pickup", "deliver");
        Thread.sleep(5000); // a pull within 5 s of the last ask only spins
        ((SmartRefreshLayout) ((View) all.getParent().getParent()).findViewById(R.id.swipe_container)).autoRefresh();
        // The refresh must give back at least a full page and a row with the finished status,
        // which only the moved order can show.
        waitFor(() -> rows(all) >= 10 && row(all, "已完成") != null);
    }
}
