/*
 * StubBackend serves each test, while ServerConsole captures the server's output. The test reads
 * the captcha digits and the SMS code from that output, since it has no other way to see them. The
 * login screen is built by Robolectric, page finds its pages among its fragments, and typing and
 * clicks go straight to their views. Results are read from toasts, from the activity finishing,
 * and from PrefUtil.
 */
package com.selveno.fastdoor.module.user.act;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.ServerConsole;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.fragment.login.AccountLoginFragment;
import com.selveno.fastdoor.iteration.fragment.login.ImageVerifyLayout;
import com.selveno.fastdoor.iteration.fragment.login.PhoneVerifyFragment;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's two pages: a password (or, after the long press, the hidden login with the
 * mobile alone), and an SMS code sent once the picture captcha is read right. A wrong password,
 * captcha or code is refused with the server's message and leaves the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Capture starts before any request so no captcha or SMS line is missed; tearDown releases
        // it.
        ServerConsole.capture();
        // Runs the app setup that is gated on the privacy grant before any screen is built.
        App.initAfterPrivacyGranted();
    }

    @After
    public void tearDown() {
        ServerConsole.release();
        StubBackend.stop();
    }

    @Test
    public void aPasswordLogsInAndTheHiddenLoginNeedsNone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, AccountLoginFragment.class);
        ((EditText) page.findViewById(R.id.et_tel)).setText("13800000000");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("111111");
        ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
        // The password 111111 is refused with the server's message, and user_id stays 0.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PrefUtil.getInt("user_id"));

        ((EditText) page.findViewById(R.id.et_pwd)).setText("123456");
        page.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, PrefUtil.getInt("user_id"));
        assertFalse(PrefUtil.getBoolean("hide_login"));
        // The profile fetched with the new session names the account's user, which shows the login
        // reached the server.
        assertTrue(StubBackend.command("/flow/v1_0/customer/profile").contains("小明"));

        LoginActivity hidden = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page = page(hidden, AccountLoginFragment.class);
        // The long press switches this page to the hidden login, so no password is typed;
        // 13700000000 then logs in as user 3 with hide_login set.
        page.findViewById(R.id.btn_reg).performLongClick();
        ((EditText) page.findViewById(R.id.et_tel)).setText("13700000000");
        page.findViewById(R.id.btn_login).performClick();
        waitFor(hidden::isFinishing);
        assertEquals(3, PrefUtil.getInt("user_id"));
        assertTrue(PrefUtil.getBoolean("hide_login"));
    }

    @Test
    public void anSmsCodeLogsInOnceThePictureCaptchaIsRead() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, PhoneVerifyFragment.class);
        ImageVerifyLayout captcha = page.findViewById(R.id.img_verify_layout);
        // Waits for the server's line for this captcha's id and returns the digits it shows.
        String shown = ServerConsole.await("\\[captcha\\] " + captcha.getCurrentUUid() + " shows (\\d+)");
        ((EditText) page.findViewById(R.id.et_tel)).setText("13800000000");
        ((EditText) page.findViewById(R.id.et_img_msg)).setText(shown.equals("0000") ? "1111" : "0000");
        page.findViewById(R.id.btn_getmsg).performClick();
        waitFor(() -> "图片验证码错误，请点击图片刷新".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the picture fetches a new captcha, so the line is awaited again under the
        // current id.
        page.findViewById(R.id.img_verify).performClick();
        shown = ServerConsole.await("\\[captcha\\] " + captcha.getCurrentUUid() + " shows (\\d+)");
        ((EditText) page.findViewById(R.id.et_img_msg)).setText(shown);
        page.findViewById(R.id.btn_getmsg).performClick();
        String code = ServerConsole.await("SMS to 13800000000: 验证码 (\\d+)");

        ((EditText) page.findViewById(R.id.et_msg)).setText(code.equals("000000") ? "111111" : "000000");
        ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PrefUtil.getInt("user_id"));

        ((EditText) page.findViewById(R.id.et_msg)).setText(code);
        page.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(1, PrefUtil.getInt("user_id"));
    }

    private static View page(LoginActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type, and fails the test if
        // no such page exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
