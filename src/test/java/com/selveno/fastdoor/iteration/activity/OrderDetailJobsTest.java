/*
 * Exercises the customer's order detail against the backend replacement. Each test places an order
 * with TestOrders, moves it through payment and courier steps, opens the detail screen and waits
 * until that order id is shown. Results are checked on the screen (toasts, dialog text, started
 * Intents, map markers) and on the server, through getStatus and a second reminder call. The
 * cancel test runs two orders, each with its own detail screen.
 */
package com.selveno.fastdoor.iteration.activity;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.fragment.ImagePreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The order detail's jobs: reminding the courier, cancelling by the server's rules (the reason
 * screen once a courier took it, a direct cancel and its success screen before), the photo
 * preview, and the map with the route and the courier's position.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private static Activity detail(String orderId) {
        // The ship id extra is the order id from index 8 on, parsed as an int as TestOrders.move
        // does. Leading zeros drop, and a shorter id throws.
        Activity detail = Robolectric.buildActivity(UserOrderDetailActivity.class,
                new Intent().putExtra("ORDER_ID", orderId).putExtra("ship_id", Integer.parseInt(orderId.substring(8)))).setup().get();
        // The detail is taken as loaded once its order-id view shows this order id.
        waitFor(() -> detail.findViewById(R.id.tv_order_id) != null
                && orderId.contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_order_id)).getText()));
        return detail;
    }

    private static String status(String orderId) throws Exception {
        // Keeps the digits after "s": in the body, so a reply like {"data":{"data":{"s":7}}}
        // yields "7". With no match the whole body comes back unchanged, and the greedy .* picks
        // the last "s": if there are several.
        return StubBackend.command("/flow/v1_0/order/getStatus", "oid", orderId).replaceAll(".*\"s\":(\\d+).*", "$1");
    }

    @Test
    public void theCourierIsRemindedOnceAndShownOnTheRoute() throws Exception {
        String orderId = TestOrders.place("鲜花");
        // The courier's position is set before he accepts, so the detail's map can show him there.
        StubBackend.command("/stub/courier/move", "courier_id", "9001", "lat", "39.92", "lng", "116.42");
        TestOrders.move(orderId, "accept", "pickup");
        Activity detail = detail(orderId);
        View remind = detail.findViewById(R.id.tv_remind);
        waitFor(() -> remind.getVisibility() == View.VISIBLE);

        remind.performClick();
        waitFor(() -> "快递小哥已经收到了你的提醒，不要着急哦".equals(ShadowToast.getTextOfLatestToast()));
        // A second reminder sent through the server is refused with a try-later message, which
        // shows that the screen's reminder was recorded.
        assertTrue(StubBackend.command("/flow/v1_0/order/reminder", "oid", orderId).contains("稍后再试"));

        BaiduMap map = ((MapView) detail.findViewById(R.id.map_view)).getMap();
        waitFor(() -> courierAt(map, 39.92, 116.42));
    }

    @SuppressWarnings("unchecked")
    private static boolean courierAt(BaiduMap map, double lat, double lng) {
        try {
            // Reads the map's private overlays field by reflection, which ties this check to that
            // field name in the map library.
            Field f = BaiduMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            for (Object o : (List<Object>) f.get(map)) {
                // Positions are doubles, so they are compared within 1e-6 degrees rather than
                // exactly.
                if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-6
                        && Math.abs(((Marker) o).getPosition().longitude - lng) < 1e-6) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aTakenOrderIsCancelledWithAReasonAWaitingOneDirectly() throws Exception {
        String taken = TestOrders.place("钥匙");
        TestOrders.move(taken, "accept");
        Activity detail = detail(taken);
        detail.findViewById(R.id.tv_cancel).performClick();
        // The cancel dialog is found by its fragment tag. Because a courier has accepted, its
        // message must name a 2元 fee.
        waitFor(() -> aux(detail) != null && aux(detail).getDialog().findViewById(R.id.tv_dialog_msg) != null
                && ((android.widget.TextView) aux(detail).getDialog().findViewById(R.id.tv_dialog_msg)).getText().toString().contains("2元"));
        // On this dialog the cancel-labelled view goes on to the reason screen.
        aux(detail).getDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        Intent reasons = shadowOf(detail).getNextStartedActivity();
        assertEquals(CacelOrderReasonAct.class.getName(), reasons.getComponent().getClassName());
        Activity reason = Robolectric.buildActivity(CacelOrderReasonAct.class, reasons).setup().get();
        reason.findViewById(R.id.btn_send).performClick();
        waitFor(reason::isFinishing);
        // Both cancel paths must leave the server status at 7.
        assertEquals("7", status(taken));

        String waiting = TestOrders.place("文件");
        // With no steps the order is paid but not taken, so the dialog must promise no fee.
        TestOrders.move(waiting);
        Activity second = detail(waiting);
        second.findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> aux(second) != null && aux(second).getDialog().findViewById(R.id.tv_dialog_msg) != null
                && ((android.widget.TextView) aux(second).getDialog().findViewById(R.id.tv_dialog_msg)).getText().toString().contains("不收取费用"));
        aux(second).getDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        // The success screen starts only after the server answers, so the test peeks instead of
        // taking the next Intent at once.
        waitFor(() -> {
            Intent next = shadowOf(second).peekNextStartedActivity();
            return next != null && CancleOrderSuccessAct.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("7", status(waiting));
    }

    private static DialogFragment aux(Activity detail) {
        // Returns null until the dialog is shown; the cast needs the detail to be a
        // FragmentActivity.
        return (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("cancel_order");
    }

    @Test
    public void anOrderPhotoOpensInThePreview() throws Exception {
        // The extra order_pics field gives the order a single photo, so the preview must have
        // exactly one page.
        String orderId = TestOrders.place("照片", "order_pics", "http://apitest.service.example/static_f/imgs/banner_1.png");
        Activity detail = detail(orderId);
        detail.findViewById(R.id.iv_pic_xp).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewFragment.class.getName(), preview.getStringExtra("fragmentName"));

        // The preview is a fragment hosted by the page activity named in fragmentName.
        Activity page = Robolectric.buildActivity(NewPageActivity.class, preview).setup().get();
        ViewPager photos = page.findViewById(R.id.vp_photos);
        assertEquals(1, photos.getAdapter().getCount());
        assertTrue(photos.getChildAt(0).findViewById(R.id.iv_photo) instanceof PhotoView);
    }
}
