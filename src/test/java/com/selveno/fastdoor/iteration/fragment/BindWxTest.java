/*
 * Starts BindWxFragment as a logged-in user and clicks its submit, which shows a progress dialog
 * and starts WXEntryActivity through the application. That activity is then built from the
 * captured intent and finishes at once. The bind page must then hide its progress dialog, show the
 * refusal toast and set no result. The profile read from StubBackend must still carry an empty
 * wx_openid, so the account stays unbound.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding WeChat asks the WeChat app to sign in; its answer comes back through WXEntryActivity.
 * The sign-in stand-in refuses, so the screen says so and nothing is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWxTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        App.initAfterPrivacyGranted();
        StubBackend.login("13800000000", "123456", 1);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aRefusedSignInBindsNothing() throws Exception {
        Intent intent = new Intent().putExtra("fragmentName", BindWxFragment.class.getName()).putExtra("intent_back", "绑定微信");
        Activity bind = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        bind.findViewById(R.id.tv_submit).performClick();
        // The progress dialog is captured right after the click so the test can later check that
        // the refusal closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The start is read from the application's shadow, not the bind activity's, because it
        // goes through the application.
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());

        // Building WXEntryActivity from that intent delivers the sign-in answer; the activity must
        // finish during setup.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        // The refusal arrives asynchronously, so the test waits for its toast rather than
        // asserting it at once.
        waitFor(() -> "授权被拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // A result code of 0 is Activity.RESULT_CANCELED, the value left when the page never sets
        // one.
        assertEquals(0, shadowOf(bind).getResultCode());
        assertTrue(StubBackend.command("/flow/v1_2/user/profile").contains("\"wx_openid\":\"\""));
    }
}
