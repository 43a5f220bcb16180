package com.selveno.fastdoor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.os.Looper;
import android.widget.EditText;

import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.user.act.LoginActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The backend replacement in the test's JVM (as ./start runs it), a session for a seeded user, the
 * operator and courier commands under /stub/, and waiting on the main looper until a reply is in.
 */
public final class StubBackend {
    private StubBackend() {
    }

    public static void start() throws IOException {
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        NetHelper.setHostUrl("http://apitest.service.example");
    }

    public static void stop() {
        StubServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts, and logs in the seeded customer 13800000000 where the home page has placed him (Tian'anmen, group 1). */
    public static void startAsCustomerAtHome() throws IOException {
        start();
        login("13800000000", "123456", 1);
        PrefUtil.applyFloat("location_lat", 39.915119f);
        PrefUtil.applyFloat("location_lng", 116.403963f);
        PrefUtil.applyInt("group_id", 1);
    }

    /** Logs in as the login screen does: the session cookie and the user's id and mobile go to the prefs. */
    public static void login(String mobile, String password, int userId) throws IOException {
        HttpURLConnection c = post("/flow/v1_1/user/login", "mobile=" + mobile + "&password=" + password);
        NetHelper.setCookie(c.getHeaderField("Set-Cookie"));
        read(c);
        PrefUtil.applyInt("user_id", userId);
        PrefUtil.applyString("mobile", mobile);
    }

    /** Logs in on the login screen itself (also the chat login and the push alias). */
    public static void loginOnScreen(String mobile, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    /** Sends a form, with the session cookie, to a path of the backend replacement; returns the body. */
    public static String command(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return read(post(path, form.toString()));
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void waitFor(BooleanSupplier condition) {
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

    private static HttpURLConnection post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://apitest.service.example" + path).openConnection();
        c.setDoOutput(true);
        if (NetHelper.getCookie() != null) {
            c.setRequestProperty("Cookie", NetHelper.getCookie());
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
