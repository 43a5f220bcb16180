/*
 * Places an express-locker waybill on the stub backend, opens its detail by the returned ship id
 * and drives the share sheet. It checks the failure toast and that the sheet closes afterwards.
 */
package com.selveno.fastdoor.iteration.activity;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing an express-locker order from its detail: the share sheet opens, the share text comes
 * from the server, and the share stand-in reports WeChat as not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest {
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
    public void theShareSheetSharesThroughTheStandIn() throws Exception {
        // The ship id comes back as a quoted string and the regex keeps its digits. Without a
        // match, the whole body would be passed on as the id.
        String shipId = StubBackend.command("/drd/v2/waybill/order", "sender_name", "张三", "sender_tel", "13800000001",
                "sender_addr", "王府井大街88号", "sender_lat", "39.9139", "sender_lng", "116.4105", "receiver_name", "李四",
                "receiver_tel", "13800000002", "receiver_addr", "朝阳门外大街1号", "receiver_lat", "39.938",
                "receiver_lng", "116.455", "goods_name", "快递", "goods_weight", "1").replaceAll(".*\"ship_id\":\"(\\d+)\".*", "$1");
        Activity detail = Robolectric.buildActivity(DrdOrderDetailActivity.class,
                new Intent().putExtra(DrdOrderDetailActivity.ORDER_ID, shipId)).setup().get();
        // The root stays hidden until the detail has loaded, so sharing waits for it.
        waitFor(() -> detail.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.img_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wx_friend).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing. The toast must carry the code -104.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败[-104]"));
        assertTrue(!sheet.isShowing());
    }
}
