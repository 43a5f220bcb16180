/*
 * Drives the cashier screen against the stub backend with a logged-in session. Each test places a
 * fresh order over HTTP, builds the screen from the server's pay info, picks a channel by its code
 * and presses pay. It then checks both the screen's reaction and, through the pay-status call,
 * what the server recorded. cashier() must run after setUp has logged in, because its pay-info
 * call carries the session cookie.
 */
package com.selveno.fastdoor.iteration.activity;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier of an unpaid order: an online channel answers unpaid and the order stays unpaid, the
 * wallet settles it and opens its detail; after the UnifyPay app the user says "paid" and the
 * status polling reports what the server knows.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    @Before
    public void setUp() throws Exception {
        // The HTTP login is enough here, since the cashier only needs the session cookie and the
        // user prefs that login stores.
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
    }

    @After
    public void tearDown() {
        // Stopping also clears the proxy properties, so no request from a later test is routed to
        // a server that is gone.
        StubBackend.stop();
    }

    /** Opens the cashier as the order list's 去支付 does, with the server's pay info. */
    private static ActivityController<PayNewActivity> cashier(String orderId) throws Exception {
        // Fetches the pay info as the order list would, so the channels and amount shown match
        // what the stub offers for this very order.
        PayInfoResponse info = new Gson().fromJson(StubBackend.command("/flow/v1_2/order/payInfo", "oid", orderId), PayInfoResponse.class);
        Intent intent = new Intent().putExtra("order_id", orderId).putExtra("body", "文件").putExtra("category", 1011)
                .putExtra("ship_expense_total", (float) (info.data.data.exp / 100)).putExtra("ship_expense", (float) (info.data.data.exp / 100))
                .putExtra("pay_channel", new ArrayList<GetPriceBean.DataBean.PayBean>(info.data.data.pay))
                .putExtra("isShowCoupon", false)
                .putExtra("left_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
        // setup() runs the lifecycle through resume, so the channel list is laid out before
        // choose() reads it.
        return Robolectric.buildActivity(PayNewActivity.class, intent).setup();
    }

    private static void choose(Activity cashier, String code) {
        ListView channels = cashier.findViewById(R.id.lv_pay_channel);
        // Matches rows by their code from getC() rather than by position, so a change in the
        // server's channel order does not break the tests.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (code.equals(((GetPriceBean.DataBean.PayBean) channels.getAdapter().getItem(i)).getC())) {
                channels.performItemClick(channels.getChildAt(i), i, i);
                return;
            }
        }
        // An unknown code fails loudly with its name instead of leaving the previous channel
        // selected.
        throw new AssertionError("no channel " + code);
    }

    private static boolean paid(String orderId) {
        try {
            // A plain substring test on the raw body: only the exact text "pay_result":2 counts as
            // paid, and any other value or spacing reads as unpaid.
            return StubBackend.command("/trade/v1_0/trade/payStatus", "oid", orderId).contains("\"pay_result\":2");
        } catch (Exception e) {
            // Wrapped as unchecked so callers need not declare the checked exception.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void anOnlineChannelStaysUnpaidAndTheWalletSettles() throws Exception {
        String orderId = TestOrders.place("文件");
        Activity cashier = cashier(orderId).get();

        choose(cashier, "alipay");
        cashier.findViewById(R.id.btn_pay).performClick();
        // This toast text is the sign that the online attempt came back unfinished, and the order
        // must still be unpaid afterwards.
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!paid(orderId));

        // This is a second attempt on the same screen. The wallet is settled by the server alone,
        // so the screen finishes with RESULT_OK and starts the order detail for this order id.
        choose(cashier, "wallet");
        cashier.findViewById(R.id.btn_pay).performClick();
        waitFor(cashier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        Intent detail = shadowOf(cashier).getNextStartedActivity();
        assertEquals(UserOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("ORDER_ID"));
        assertTrue(paid(orderId));
    }

    @Test
    public void afterTheUnifyPayAppThePolledStatusIsShown() throws Exception {
        String orderId = TestOrders.place("文件");
        ActivityController<PayNewActivity> controller = cashier(orderId);
        Activity cashier = controller.get();

        choose(cashier, "ys_alipay");
        cashier.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // Pausing and resuming stands for the user leaving for the payment app and coming back.
        // The resume is what must bring up the dialog asking for the payment result.
        controller.pause().resume();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("支付结果", ((TextView) asked.findViewById(R.id.tv_dialog_title)).getText().toString());

        asked.findViewById(R.id.tv_dialog_sure).performClick();
        // Compares against the first dialog so its title screen is not mistaken for the polled
        // answer. The new dialog's message must read 订单未支付, matching the unpaid state checked on
        // the server next.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null
                && "订单未支付".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText()));
        assertTrue(!paid(orderId));
    }
}
