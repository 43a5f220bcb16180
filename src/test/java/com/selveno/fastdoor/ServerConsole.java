package com.selveno.fastdoor;

import android.util.Base64;

import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The console of the backend replacement, where the SMS gateway's codes and the picture captcha's
 * code are printed, as a person reads them while a test runs the account screens.
 */
public final class ServerConsole {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static PrintStream original;
    private static int read;

    private ServerConsole() {
    }

    /** From now on the console is also kept for {@link #await}. */
    public static synchronized void capture() {
        original = System.out;
        final PrintStream out = original;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));
    }

    public static synchronized void release() {
        System.setOut(original);
        synchronized (LOG) {
            LOG.reset();
        }
        read = 0;
    }

    /** Runs the main looper until a line printed after the last one read matches; returns its first group. */
    public static String await(String regex) {
        Pattern pattern = Pattern.compile(regex);
        String[] found = new String[1];
        StubBackend.waitFor(() -> {
            String text;
            synchronized (LOG) {
                text = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
            }
            Matcher m = pattern.matcher(text);
            if (m.find(Math.min(read, text.length()))) {
                found[0] = m.group(1);
                read = m.end();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A new account made the way the sign-up screen makes it (voice code, then sign-up); returns its user id. */
    public static int signUp(String mobile, String password) throws IOException {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String ccode = Base64.encodeToString((OnlineConfigHelper.getOnlineConfigCcode() + time.substring(time.length() - 4))
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        StubBackend.command("/flow/v1_2/user/smscode", "mobile", mobile, "voice", "1", "ccode", ccode, "tcode", time, "type", "1");
        String pin = await("to " + mobile + ": 验证码 (\\d+)");
        String reply = StubBackend.command("/flow/v1_0/user/signup", "mobile", mobile, "password", password, "pin", pin);
        Matcher m = Pattern.compile("\"user_id\":(\\d+)").matcher(reply);
        if (!m.find()) {
            throw new IOException(reply);
        }
        return Integer.parseInt(m.group(1));
    }
}
