/*
 * Opens PayFragment inside NewPageActivity with a hand-built intent of the kind an order form
 * sends, and pays from the wallet against a stub backend. The pay channels come from the stub's
 * pay info for a placed order, read through Gson into PayInfoResponse. The test picks the wallet
 * channel, presses pay and waits until the page finishes. It then checks the result intent, the
 * order detail the page starts and the new order's pay status as the stub reports it.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.TestOrders;
import com.selveno.fastdoor.iteration.activity.UserOrderDetailActivity;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older forms' pay page places the order and pays it in one request: from the wallet the order
 * is placed paid, its detail opens and the form gets the placed order back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInOneStepTest {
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
    public void theWalletPlacesAndPaysTheOrder() throws Exception {
        // This order is placed only so that its pay info yields a real channel list for the page.
        String oid = TestOrders.place("文件");
        PayInfoResponse info = new Gson().fromJson(StubBackend.command("/flow/v1_2/order/payInfo", "oid", oid), PayInfoResponse.class);
        // The map travels as the add_order_task extra: the fields of the order the pay page
        // places, whose expense of 16 matches the float expense extras given to the page.
        HashMap<String, Object> order = new HashMap<>();
        order.put("order_type", 1014);
        order.put("supplier_area", "王府井大街88号");
        order.put("supplier_lat", 39.9139);
        order.put("supplier_lng", 116.4105);
        order.put("receiver_area", "朝阳门外大街1号");
        order.put("receiver_lat", 39.938);
        order.put("receiver_lng", 116.455);
        order.put("receiver_phone", "13800000002");
        order.put("order_expense", 16.0);
        order.put("order_info", "帮我取钥匙");
        // The channels are copied into an ArrayList, which is Serializable, so the list can be put
        // as a Serializable extra.
        Intent intent = new Intent().putExtra("fragmentName", PayFragment.class.getName()).putExtra("add_order_task", order)
                .putExtra("ship_expense_total", 16f).putExtra("ship_expense", 16f).putExtra("category", 1014)
                .putExtra("subject", "帮我取").putExtra("body", "帮我取钥匙").putExtra("take_addr", "王府井大街88号")
                .putExtra("send_addr", "朝阳门外大街1号").putExtra("coupon_id", -1)
                .putExtra("pay_channel", new ArrayList<GetPriceBean.DataBean.PayBean>(info.data.data.pay));
        Activity page = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        ListView channels = page.findViewById(R.id.lv_pay_channel);
        // The click below uses position 0, so the first channel must be the wallet.
        assertEquals("wallet", ((GetPriceBean.DataBean.PayBean) channels.getAdapter().getItem(0)).getC());
        channels.performItemClick(null, 0, 0);

        page.findViewById(R.id.btn_pay).performClick();
        // The pay request runs asynchronously; the page finishing marks that it has ended.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The order id in the result comes from the one request that placed and paid the order,
        // and the detail page must open that same id.
        String newOid = shadowOf(page).getResultIntent().getStringExtra("key_order_id");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newOid, detail.getStringExtra("ORDER_ID"));
        // The stub's pay status for the new order must carry pay_result 2.
        assertTrue(StubBackend.command("/trade/v1_0/trade/payStatus", "oid", newOid).contains("\"pay_result\":2"));
    }
}
