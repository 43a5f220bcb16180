/*
 * Drives the "my" tab of MainActivity under Robolectric against a stub backend that is started
 * fresh for each test, with App.initAfterPrivacyGranted run before the activity is built. The test
 * starts logged out and checks that the login entry starts LoginActivity. It then logs in at the
 * stub backend and sends the login action as a broadcast by hand. It polls with waitFor while the
 * account loads and reads the dial intent off the activity's shadow.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.module.user.act.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "my" tab: logged out it offers the login; once the login is announced it shows the account
 * from the profile (a certified merchant here) and the phone entry dials the service number that
 * the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMyPageTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        App.initAfterPrivacyGranted();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void theTabShowsTheAccountAndDialsTheServicePhone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_my).performClick();
        // isShown is true only when the container and all its ancestors are visible, so the wait
        // also covers the tab being switched in.
        waitFor(() -> main.findViewById(R.id.ll_not_logined_container).isShown());
        main.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The backend login alone is followed by the broadcast with the action string the page
        // reacts to; together they put the page in the logged-in state.
        StubBackend.login("13900000000", "123456", 2);
        main.sendBroadcast(new Intent("fastdoor_action_login"));
        TextView status = main.findViewById(R.id.tv_audit_status);
        // Both the status label and the conversation list entry load asynchronously, so the wait
        // covers both before the fixed assertions below.
        waitFor(() -> "认证商家".contentEquals(status.getText()) && FdCommon.getPermanentConversationList().contains("100002"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined_container).getVisibility());
        assertEquals("13900000000", ((TextView) main.findViewById(R.id.tv_mobile)).getText().toString());

        main.findViewById(R.id.tv_my_phone_service).performClick();
        // The phone entry starts a dial intent rather than a call, so no call permission is
        // involved; its number is compared as a tel: URI.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
