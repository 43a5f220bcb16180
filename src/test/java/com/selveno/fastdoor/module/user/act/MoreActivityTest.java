/*
 * Each test starts StubBackend, runs the app setup and logs a customer in, then drives
 * MoreActivity. The logout test checks the app's state and the server's answer to the old cookie.
 * The host test checks the dialog's input handling and what a switch resets.
 */
package com.selveno.fastdoor.module.user.act;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "more" screen: logging out ends the session on the server and in the app; a long press on
 * the version switches the server host, which drops the login and loads that host's cities.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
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
    public void loggingOutEndsTheSession() throws Exception {
        // Kept because logging out empties the stored cookie; it is put back below to ask the
        // server about the old session.
        String session = NetHelper.getCookie();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_logout).performClick();
        waitFor(more::isFinishing);
        assertEquals(0, PrefUtil.getInt("user_id"));
        assertTrue(TextUtils.isEmpty(NetHelper.getCookie()));
        NetHelper.setCookie(session);
        assertTrue(StubBackend.command("/flow/v1_0/customer/profile").contains("\"2002\""));
    }

    @Test
    public void theHostIsSwitchedByALongPressOnTheVersion() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The long press opens the host dialog; submitting it empty shows a toast and leaves the
        // host unchanged.
        more.findViewById(R.id.rl_version1).performLongClick();
        Dialog hosts = ShadowDialog.getLatestDialog();
        hosts.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

        ((EditText) hosts.findViewById(R.id.et_host)).setText("api1.shop.example");
        hosts.findViewById(R.id.tv_submit).performClick();
        assertEquals("http://api1.shop.example", NetHelper.getHostUrl());
        // Switching hosts logs the user out and hides the logout entry.
        assertEquals(0, PrefUtil.getInt("user_id"));
        assertEquals(View.GONE, more.findViewById(R.id.tv_logout).getVisibility());
        // The groups are filled from the new host's reply, which arrives asynchronously.
        waitFor(() -> FdCommon.getGroups() != null && !FdCommon.getGroups().isEmpty());
    }
}
