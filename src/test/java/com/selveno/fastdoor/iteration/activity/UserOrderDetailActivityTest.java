/*
 * Runs the order detail against a small in-process HTTP server rather than the stub backend. Every
 * request path is recorded, two paths get canned order replies, and any other path gets a bare
 * success. The tests press the detail's buttons and wait until the recorded paths and the
 * activity's result show that the action went through.
 */
package com.selveno.fastdoor.iteration.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The order detail offers the actions of the order's status, and what the user did there goes back
 * to the order list: finishing a delivered order returns key_action_finish_order, a tip settled by
 * the server key_action_add_fee.
 */
@RunWith(RobolectricTestRunner.class)
public class UserOrderDetailActivityTest {
    private HttpServer server;
    /**
     * Written on the server's handler threads and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Any other call, such as finishOrder or addOrderFee, gets this success with empty
            // data.
            String reply = "{\"respcd\":\"0000\",\"resperr\":\"\",\"respmsg\":\"\",\"data\":{}}";
            if (path.endsWith("/order/getUserOrderDetail")) {
                // With sta 3 the tests expect 完成 on the left button and 加小费 on the right. pci
                // names the wallet channel, which the tip test relies on to settle at once.
                reply = "{\"respcd\":\"0000\",\"data\":{\"data\":{\"oid\":\"O1\",\"sta\":3,\"ctime\":\"2020-01-01 10:00:00\","
                        + "\"skid\":1011,\"paddr\":\"A路1号\",\"smob\":\"13800000001\",\"daddr\":\"B路2号\","
                        + "\"rmob\":\"13800000002\",\"slat\":31.2,\"slng\":121.4,\"rlat\":31.3,\"rlng\":121.5,"
                        + "\"oexp\":1250,\"dist\":3.5,\"oinfo\":\"文件\",\"cid\":5,\"coname\":\"张三\","
                        + "\"pci\":{\"c\":\"wallet\",\"t\":\"余额支付\",\"i\":\"wallet.png\",\"w\":0}}}}";
            } else if (path.endsWith("/order/getStatus")) {
                reply = "{\"respcd\":\"0000\",\"data\":{\"data\":{\"s\":3,\"lat\":31.25,\"lng\":121.45,\"reminder_flag\":0}}}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count, which matters for the
            // Chinese text in the replies.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app's host name is not served anywhere, so the proxy properties send its plain HTTP
        // requests to this server instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        NetHelper.setHostUrl("http://apitest.service.example");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void finishingADeliveredOrderIsReportedToTheOrderList() {
        Intent intent = new Intent().putExtra("ORDER_ID", "O1").putExtra("ship_id", 7);
        Activity activity = Robolectric.buildActivity(UserOrderDetailActivity.class, intent).setup().get();
        final TextView left = activity.findViewById(R.id.tv_cancel);
        waitFor(() -> "完成".contentEquals(left.getText()));

        left.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        // The result code alone is not enough: the finishOrder request must have reached the
        // server too.
        waitFor(() -> paths.stream().anyMatch(p -> p.endsWith("/order/finishOrder")) && shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("key_action_finish_order", false));
        // Only the finish flag may be set; the cancel flag must stay false.
        assertEquals(false, result.getBooleanExtra("key_action_cancel_order", false));
    }

    @Test
    public void aTipFromTheWalletIsSettledAtOnceAndReported() {
        Intent intent = new Intent().putExtra("ORDER_ID", "O1");
        Activity activity = Robolectric.buildActivity(UserOrderDetailActivity.class, intent).setup().get();
        final TextView right = activity.findViewById(R.id.tv_pay);
        waitFor(() -> "加小费".contentEquals(right.getText()));

        right.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        ((SeekBar) tips.findViewById(R.id.seek_bar)).setProgress(5);
        tips.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        // An exact path match, unlike the endsWith check in the finish test.
        assertTrue(paths.contains("/flow/v1_1/order/addOrderFee"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("key_action_add_fee", false));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Idles the main looper every 10 ms for up to 15 s, so callbacks posted after network
        // replies get to run. After the timeout the final assert fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
