/*
 * Runs an HttpServer on a free local port, points the JVM's http proxy at it, then calls
 * NetApi.getBankList with a RecordingHandler whose hooks append their names to calls. The server
 * handler stores the Cookie header and request body it receives and answers with replyStatus,
 * replyBody and a fixed Set-Cookie. Each test therefore sets the two reply fields before the call
 * and reads the captured ones afterwards. waitFor drives the main looper until the expected hook
 * shows up, because replies are delivered there.
 */
package com.selveno.fastdoor.iteration.net.volleyhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetBankListBean;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.module.user.act.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * OkVolley delivers each reply of a NetApi call to the app's BaseFDHandler on the main thread:
 * "0000" to onSuccess (body read as UTF-8, headers handed on, the stored cookie sent), an HTTP error
 * to onError with its status, and "2100" to the login handling. The app's http host is kept; the
 * http proxy setting sends it to a server in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class OkVolleyTest {
    private HttpServer server;
    /**
     * Set by each test before its request and read on the server's thread, hence volatile; if
     * replyBody were left null, the handler would fail at getBytes.
     */
    private volatile int replyStatus;
    private volatile String replyBody;
    /**
     * Written on the server's thread and read by the test after waitFor returns, hence volatile.
     */
    private volatile String sentCookie;
    private volatile String sentBody;
    /**
     * Hook names in arrival order; record asserts it runs on the main looper, and waitFor reads
     * the list only after idling that looper.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back for the proxy
        // setting below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sentCookie = exchange.getRequestHeaders().getFirst("Cookie");
            sentBody = readAll(exchange.getRequestBody());
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The reply's cookie differs from the stored one, so the test can tell the header
            // handed on from the cookie that was sent.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=new1; Path=/");
            // The exact byte length is declared, so "oops" with status 500 sends 4 bytes; closing
            // the stream in the try block ends the exchange.
            exchange.sendResponseHeaders(replyStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // With these properties, an HTTP client that follows the JVM proxy settings sends requests
        // for the host set below to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        NetHelper.setHostUrl("http://apitest.service.example");
        // This is the cookie the request must carry; the server's reply offers sid=new1 instead.
        NetHelper.setCookie("sid=old1; Path=/");
        // setup() creates, starts and resumes the activity; every handler receives it, and the
        // not-logged-in test reads the intents it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The proxy properties are cleared too, so later tests in the same JVM connect directly.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void okReplyReachesOnSuccessOnTheMainThread() {
        replyStatus = 200;
        replyBody = "{\"respcd\":\"0000\",\"resperr\":\"\",\"respmsg\":\"\",\"data\":{\"data\":[\"工商银行\"]}}";
        final List<GetBankListBean> results = new ArrayList<>();
        final List<String> setCookies = new ArrayList<>();
        NetApi.getBankList(new RecordingHandler() {
            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                setCookies.add(headers.get("Set-Cookie"));
            }

            @Override
            protected void onSuccess(GetBankListBean bean, String json) {
                results.add(bean);
                // Calling super keeps the "success" record that waitFor waits on; without it, this
                // test would time out.
                super.onSuccess(bean, json);
            }
        });
        waitFor("success");

        // onHttpStart must arrive before any reply hook.
        assertEquals("start", calls.get(0));
        assertEquals("工商银行", results.get(0).getData().getData().get(0));
        assertEquals("sid=new1; Path=/", setCookies.get(0));
        assertEquals("sid=old1; Path=/", sentCookie);
        assertTrue(sentBody, sentBody.contains("device=android"));
    }

    @Test
    public void httpErrorReachesOnErrorWithItsStatus() {
        replyStatus = 500;
        replyBody = "oops";
        final List<Integer> codes = new ArrayList<>();
        NetApi.getBankList(new RecordingHandler() {
            @Override
            protected void onTipsError(int statusCode) {
                codes.add(statusCode);
            }
        });
        // The 500 reply ends in onFailure, while its status reaches onTipsError.
        waitFor("failure");

        assertEquals(Integer.valueOf(500), codes.get(0));
        assertFalse(calls.contains("success"));
    }

    @Test
    public void notLoggedInReplyClearsTheCookieAndOpensLogin() {
        replyStatus = 200;
        replyBody = "{\"respcd\":\"2100\",\"resperr\":\"未登录\",\"respmsg\":\"\"}";
        NetApi.getBankList(new RecordingHandler());
        waitFor("notOk");

        // Code 2100 leaves the stored cookie as an empty string and starts LoginActivity from the
        // handler's activity.
        assertEquals("", NetHelper.getCookie());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(calls.contains("success"));
    }

    /**
     * Polls for up to 15 seconds. Each round runs the tasks posted to the main looper, where
     * replies are delivered, then sleeps 10 ms so the network side can progress. The failure
     * message lists the hooks seen so far.
     */
    private void waitFor(String call) {
        long end = System.currentTimeMillis() + 15000;
        while (!calls.contains(call) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no " + call + " in " + calls, calls.contains(call));
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            // Only the n bytes actually read are kept, and the text is decoded once after the
            // loop, so a UTF-8 character split across two 4096-byte chunks still decodes
            // correctly.
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Records the hooks it gets, each checked to run on the main thread. */
    private class RecordingHandler extends BaseFDHandler<GetBankListBean> {
        /**
         * An inner class, so it can reach activity and calls.
         */
        RecordingHandler() {
            super(activity);
        }

        private void record(String call) {
            assertTrue(call + " off the main thread", Looper.myLooper() == Looper.getMainLooper());
            calls.add(call);
        }

        @Override
        protected void onHttpStart() {
            record("start");
        }

        @Override
        protected Class<GetBankListBean> setResponseClass() {
            return GetBankListBean.class;
        }

        @Override
        protected void onSuccess(GetBankListBean bean, String json) {
            record("success");
        }

        @Override
        protected void onSuccessButNotOk(GetBankListBean bean) {
            record("notOk");
        }

        @Override
        protected void onFailure() {
            record("failure");
        }
    }
}
