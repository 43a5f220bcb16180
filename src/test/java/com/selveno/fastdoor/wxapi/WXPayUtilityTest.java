/*
 * Checks WXPayUtility.createPayment by listening on the default EventBus for PaymentResultEvent. A
 * charge JSON naming wx, alipay or upacp ends as "cancel", while an empty string or another
 * channel ends as "fail". The results only arrive once the main looper runs, so each test idles it
 * before asserting.
 */
package com.selveno.fastdoor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huishunda.customer.wxapi.PaymentResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Online payment is billing: a charge of an online channel comes back to the paying screen as
 * unpaid ("cancel"), after the screen's current step; a charge naming no online channel fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayUtilityTest {
    /**
     * Filled by onPaymentResult in arrival order, which matches the order of the createPayment
     * calls.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * MAIN delivers on the main thread, which in Robolectric is the test thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event) {
        results.add(event.getResult());
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test registers its own instance and unregisters it in tearDown, so the shared
        // default bus does not keep an old test object that would record later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void onlineChannelsAnswerUnpaid() {
        for (String channel : new String[]{"wx", "alipay", "upacp"}) {
            // A minimal charge: an id, the channel and an amount of 1250.
            WXPayUtility.createPayment(activity, "{\"id\":\"ch_1\",\"channel\":\"" + channel + "\",\"amount\":1250}");
        }
        // Nothing has arrived yet: the results are queued on the main looper, not delivered while
        // createPayment runs.
        assertTrue(results.isEmpty());
        // Runs the queued work, so all three results arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, results.size());
        for (String result : results) {
            assertEquals("cancel", result);
        }
    }

    @Test
    public void aChargeWithoutOnlineChannelFails() {
        // An empty string is no JSON at all.
        WXPayUtility.createPayment(activity, "");
        // Valid JSON whose channel is not one of the online ones.
        WXPayUtility.createPayment(activity, "{\"channel\":\"wallet\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("fail", results.get(0));
        assertEquals("fail", results.get(1));
    }
}
