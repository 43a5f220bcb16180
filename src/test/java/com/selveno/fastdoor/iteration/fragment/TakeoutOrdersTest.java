/*
 * Checks the merchant's take-out list shown by OutOrderListFragment for one platform, chosen by
 * the pid extra. Each test reads the list and changes one order. It then opens a fresh page to
 * prove the change held on the server and not only in the adapter.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.TestOrders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A merchant's take-out orders of one platform are listed; an ignored or a sent one leaves the list for good. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrdersTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13900000000", "123456", 2);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void anIgnoredTakeoutOrderLeavesTheList() {
        // Platform 2 must hold at least one order; the first row's address identifies that order
        // after it is ignored.
        ListView list = orders("2").findViewById(R.id.listView_addresses);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int before = list.getAdapter().getCount();
        // getView with no convertView builds a new row bound to position 0, so its cancel view
        // acts on that order.
        View first = list.getAdapter().getView(0, null, list);
        String address = ((TextView) first.findViewById(R.id.tv_addr)).getText().toString();

        first.findViewById(R.id.tv_cancel).performClick();
        // The current adapter shrinks by one before the list is reopened.
        waitFor(() -> list.getAdapter().getCount() == before - 1);

        ListView again = orders("2").findViewById(R.id.listView_addresses);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == before - 1);
        for (int i = 0; i < again.getAdapter().getCount(); i++) {
            TextView addr = again.getAdapter().getView(i, null, again).findViewById(R.id.tv_addr);
            // No row of the reopened list may show the ignored order's address.
            assertEquals(false, address.contentEquals(addr.getText()));
        }
    }

    @Test
    public void aTakeoutOrderSentAsAnErrandLeavesTheList() throws Exception {
        ListView list = orders("1").findViewById(R.id.listView_addresses);
        // Platform 1 starts with exactly one order, so a single removal leaves it empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Places an errand order tied through the waimai extras to a take-out order of platform 1.
        TestOrders.place("草莓盒", "waimai_id", "M20251201001", "waimai_pid", "1");
        Activity again = orders("1");
        // The freshly opened list shows its empty view once that order has gone.
        waitFor(() -> again.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
    }

    private static Activity orders(String pid) {
        Intent intent = new Intent().putExtra("fragmentName", OutOrderListFragment.class.getName())
                .putExtra("intent_back", "外卖订单").putExtra("pid", pid);
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
