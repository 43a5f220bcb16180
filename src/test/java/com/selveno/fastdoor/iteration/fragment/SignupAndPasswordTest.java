/*
 * Exercises sign-up and password reset through their fragments in NewPageActivity, backed by the
 * stub backend and a ServerConsole capture that records the codes the server sends. Each test
 * takes a fresh random mobile, asks for a voice code, reads it from the console with a regex and
 * types it. Sessions, profiles and passwords are then checked by calling the stub backend directly
 * rather than through the screens.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.ServerConsole;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * Sign-up with a voice code opens a session for the new account; a forgotten password is replaced
 * with a code sent to the mobile. An empty or wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupAndPasswordTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Capture starts before any screen opens, so the voice-code line is recorded for await to
        // find.
        ServerConsole.capture();
        App.initAfterPrivacyGranted();
    }

    @After
    public void tearDown() {
        // Released before the backend stops, the reverse of the setup order.
        ServerConsole.release();
        StubBackend.stop();
    }

    @Test
    public void signingUpLogsTheNewAccountIn() throws Exception {
        String mobile = newMobile();
        Activity signup = page(SignupFragment.class);
        ((EditText) signup.findViewById(R.id.et_tel)).setText(mobile);
        signup.findViewById(R.id.tv_voice_msg).performClick();
        // The regex's one group holds the digits that the test later types as the code.
        String code = ServerConsole.await("voice call to " + mobile + ": 验证码 (\\d+)");
        ((EditText) signup.findViewById(R.id.et_pwd)).setText("abc123");
        ((CheckBox) signup.findViewById(R.id.cb_agreement)).setChecked(true);
        // Password and agreement are already set, so the code is the only thing missing and the
        // toast must name it.
        signup.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) signup.findViewById(R.id.et_msg)).setText(code.equals("000000") ? "111111" : "000000");
        signup.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no session, so the stored user id stays 0.
        assertEquals(0, PrefUtil.getInt("user_id"));

        ((EditText) signup.findViewById(R.id.et_msg)).setText(code);
        signup.findViewById(R.id.btn_submit).performClick();
        waitFor(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertTrue(shadowOf(signup).getResultIntent().getBooleanExtra("key_goto_publish", false));
        // The stored id is now a real one, and the profile fetched with that session contains the
        // new mobile.
        assertTrue(PrefUtil.getInt("user_id") > 3);
        assertTrue(StubBackend.command("/flow/v1_2/user/profile").contains(mobile));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithACodeSentToTheMobile() throws Exception {
        String mobile = newMobile();
        // The account exists with the old password before the reset screen opens.
        ServerConsole.signUp(mobile, "oldpass1");
        Activity find = page(FindPasswordFragment.class);
        ((EditText) find.findViewById(R.id.et_tel)).setText(mobile);
        // The await pattern below omits the voice-call prefix, so it matches any console line
        // ending in the mobile followed by the code.
        find.findViewById(R.id.tv_voice_msg).performClick();
        ((EditText) find.findViewById(R.id.et_msg)).setText(ServerConsole.await("to " + mobile + ": 验证码 (\\d+)"));
        find.findViewById(R.id.btn_submit).performClick();
        // A valid code alone is not enough; without a new password the submit is refused.
        assertEquals("请输入要设置的密码", ShadowToast.getTextOfLatestToast());

        ((EditText) find.findViewById(R.id.et_pwd)).setText("newpass1");
        find.findViewById(R.id.btn_submit).performClick();
        waitFor(find::isFinishing);
        // Both logins go straight to the stub backend, so the result reflects the password the
        // server stored, not anything in the UI.
        assertFalse(login(mobile, "oldpass1"));
        assertTrue(login(mobile, "newpass1"));
    }

    /**
     * Returns true when the raw login reply contains the quoted string 0000.
     */
    private static boolean login(String mobile, String password) throws Exception {
        return StubBackend.command("/flow/v1_1/user/login", "mobile", mobile, "password", password).contains("\"0000\"");
    }

    private static String newMobile() {
        // nextInt(90000000) yields 0 to 89999999, so the suffix always has 8 digits, from 10000000
        // to 99999999, and the mobile has 11; for example, 0 gives 13510000000.
        return "135" + (10000000 + new Random().nextInt(90000000));
    }

    /**
     * Runs the activity through setup, so the fragment named by its class is attached and visible.
     */
    private static Activity page(Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragmentName", fragment.getName()).putExtra("intent_back", "");
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
