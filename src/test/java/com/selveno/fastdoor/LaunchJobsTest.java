/*
 * Drives the app's launch path under Robolectric against the in-JVM stub backend, one scenario per
 * test: the consent dialog and guide into the main tabs, the stored splash advert and its
 * countdown, links routed through LaunchActivity, the update offer with its download and install,
 * and a session the backend expires. setUp starts the backend and clears AppUpdateManager's static
 * instance before each test, and tearDown stops the backend. The helpers share the main looper's
 * clock and the application's queue of started activities. started advances time, checks the
 * newest start and then clears the queue, so each later check sees only starts made after it.
 */
package com.selveno.fastdoor;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selveno.fastdoor.global.AppUpdateManager;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.UserGuideActivity;
import com.selveno.fastdoor.iteration.fragment.CommonWebFragment;
import com.selveno.fastdoor.iteration.fragment.CourierWebPageFragment;
import com.selveno.fastdoor.iteration.fragment.advert.AdvertFragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.PushHelpMeGoOrderV30Fragment;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.user.act.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The launch jobs from LaunchActivity on, with the backend replacement: consent, guide and the main
 * page's four tabs; the splash advert; outside links; the app update; the session expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    /**
     * The click target the stub backend hands out for the advert; the tests compare it with the
     * stored pref, with the URL the web page loads, and fetch it directly to check that it is
     * served.
     */
    private static final String ADVERT_URL = "http://apitest.service.example/flow/view/advert?aid=1";

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the Application's and the activities' first
        // requests find a backend.
        StubBackend.start();
        // the update check keeps its state for the process; each test is a new process
        Field instance = AppUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field removes whatever AppUpdateManager state the field held before
        // this test, so canCheck and the offer dialog start afresh.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so the next setUp can start the backend again.
        StubBackend.stop();
    }

    @Test
    public void consentLeadsThroughTheGuideToTheFourTabs() {
        // Cleared first so that the assertNotNull below shows that agreeing in the dialog is what
        // sets FdCommon's WxApi.
        FdCommon.setWxApi(null);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The consent dialog is the latest dialog the launch showed; its sure button stores the
        // pricacy_policy flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(PrefUtil.getBoolean("pricacy_policy"));
        assertNotNull(FdCommon.getWxApi());

        // The guide follows consent after the 1500 ms launch delay; the intent that started checks
        // is reused to build the real guide activity.
        Activity guide = Robolectric.buildActivity(UserGuideActivity.class, started(1500, UserGuideActivity.class)).setup().get();
        assertTrue(launch.isFinishing());
        guide.findViewById(R.id.tv_in).performClick();
        // tv_in leaves the guide for MainActivity with no delay, hence 0 ms.
        Activity main = Robolectric.buildActivity(MainActivity.class, started(0, MainActivity.class)).setup().get();
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildCount());
        // One fragment per tab is added while MainActivity is set up, so four radio buttons go
        // with four fragments.
        assertEquals(4, ((MainActivity) main).getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void declineOrBackOnTheConsentDialogCloses() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertTrue(launch.isFinishing());

        // A fresh LaunchActivity for the back-key path; its dialog is taken at once, before
        // anything else can show one.
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DOWN and UP are both sent because a Dialog acts on the back key when it is released,
        // after tracking the press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted dismiss and finish so that isShowing and isFinishing reflect them.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(launch.isFinishing());
        assertFalse(PrefUtil.getBoolean("pricacy_policy"));
        // 3000 ms is well past the 1500 ms launch delay the other tests wait for, so a pending
        // start would be queued by now.
        advance(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLaterLaunchSkipsDialogAndGuideAndStartsTheSdks() {
        // Consent given and the guide marked seen for this version code: how a later launch looks
        // in prefs.
        PrefUtil.applyBoolean("pricacy_policy", true);
        PrefUtil.applyBoolean("first_splash_" + App.getAppVersionCode(), false);
        FdCommon.setWxApi(null);
        // onCreate is called again so the Application reads consent as given and takes the path
        // that sets the WxApi.
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(FdCommon.getWxApi());

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // With consent stored no dialog is shown at all, so ShadowDialog has no latest dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The launch goes straight to MainActivity after the 1500 ms delay, with no guide.
        started(1500, MainActivity.class);
    }

    @Test
    public void theFetchedAdvertShowsOnTheNextLaunchAndOpensItsPage() throws Exception {
        // MainActivity fetches the advert; its picture is saved to the file whose path is stored
        // under advert, and the click URL under advert_click_to_url.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> new File(PrefUtil.getString("advert")).isFile());
        assertEquals(ADVERT_URL, PrefUtil.getString("advert_click_to_url"));

        // Now that a picture is stored, the next launch shows the advert page.
        Activity advert = nextLaunch();
        TextView skip = advert.findViewById(R.id.tv_skip);
        // The skip label counts down from 5, one per second: after 1000 ms it reads 4.
        assertEquals("跳过(5)", skip.getText().toString());
        advance(1000);
        assertEquals("跳过(4)", skip.getText().toString());
        advert.findViewById(R.id.iv_advert).performClick();
        // Tapping the picture opens the click URL at once, in NewPageActivity hosting
        // CommonWebFragment.
        Intent web = started(0, NewPageActivity.class);
        assertEquals(CommonWebFragment.class.getName(), web.getStringExtra("fragmentName"));
        Activity page = Robolectric.buildActivity(NewPageActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.web_view);
        // The shadow WebView records the loaded URL; the test then fetches it itself to check that
        // the stub answers 200.
        assertEquals(ADVERT_URL, shadowOf(view).getLastLoadedUrl());
        HttpURLConnection served = (HttpURLConnection) new URL(ADVERT_URL).openConnection();
        assertEquals(200, served.getResponseCode());

        // 6000 ms runs past the 5 s count, yet while the web page is open the advert does not
        // leave.
        advance(6000);
        assertFalse(advert.isFinishing());
        // Only the page's result coming back to the advert sends it on to MainActivity.
        shadowOf(advert).receiveResult(web, Activity.RESULT_CANCELED, null);
        started(0, MainActivity.class);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void skipOrTheCountdownLeavesTheAdvertForMain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> new File(PrefUtil.getString("advert")).isFile());
        Activity advert = nextLaunch();
        // Skip leaves for MainActivity at once.
        advert.findViewById(R.id.tv_skip).performClick();
        started(0, MainActivity.class);

        advert = nextLaunch();
        // Nothing starts before 4900 ms, and MainActivity has started by 5000 ms, so the count
        // alone ends the advert at 5 s.
        advance(4900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        started(100, MainActivity.class);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void linksOpenTheOrderFormTheCourierPageOrMain() throws Exception {
        PrefUtil.applyBoolean("pricacy_policy", true);
        PrefUtil.applyBoolean("first_splash_" + App.getAppVersionCode(), false);
        // type=0 goes to plain MainActivity, with no key_identity extra.
        assertFalse(link("type=0", MainActivity.class).hasExtra("key_identity"));
        // type=1 with a uid opens the courier page; n is percent-encoded UTF-8 and h is empty, and
        // the intent must carry key_chat_controller.
        Intent courier = link("type=1&uid=2001&n=%E7%8E%8B&h=", NewPageActivity.class);
        assertEquals(CourierWebPageFragment.class.getName(), courier.getStringExtra("fragmentName"));
        assertTrue(courier.hasExtra("key_chat_controller"));

        // The type=3 link below is only checked with a logged-in user.
        StubBackend.login("13800000000", "123456", 1);
        // type=3 with skill and sid gives MainActivity key_identity 2 and the sid as
        // key_external_push_order_sid.
        Intent main = link("type=3&skill=1011&sid=s100", MainActivity.class);
        assertEquals(2, main.getIntExtra("key_identity", 0));
        assertEquals("s100", main.getStringExtra("key_external_push_order_sid"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity starts the order form itself from those extras, maybe only after network
        // replies, so the queue is polled with peek, which leaves the start in place.
        waitFor(() -> {
            Intent form = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return form != null && PushHelpMeGoOrderV30Fragment.class.getName().equals(form.getStringExtra("fragmentName"));
        });
    }

    @Test
    public void aBadLinkFallsBackToMain() {
        PrefUtil.applyBoolean("pricacy_policy", true);
        PrefUtil.applyBoolean("first_splash_" + App.getAppVersionCode(), false);
        // A non-numeric type, or type=3 with a non-numeric skill, falls back to plain
        // MainActivity.
        assertFalse(link("type=x", MainActivity.class).hasExtra("key_identity"));
        assertFalse(link("type=3&skill=x", MainActivity.class).hasExtra("key_identity"));
    }

    @Test
    public void theUpdateIsOfferedDownloadedAndInstalled() throws Exception {
        // The public folders are placed in the external storage root, so the download's
        // destination lies where the apk file is read below.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The offer dialog shows only after the backend's version check has answered, so the test
        // polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("立即更新", ((TextView) offer.findViewById(R.id.tv_dialog_sure)).getText().toString());
        offer.findViewById(R.id.tv_dialog_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();   // 用流量更新
        // another download's end leaves this one's task alone
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        // Lets the app's receiver handle the broadcast for id 99 before the stored id is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored id is still 0, that of the first and only request queued, so the foreign
        // completion left it alone.
        assertEquals("0", PrefUtil.getString("app_download_v2"));

        // Plays DownloadManager's part: fetches the apk to its destination and broadcasts
        // completion for id 0.
        Start.downloads(RuntimeEnvironment.getApplication());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fastdoor-2.apk");
        assertTrue(apk.length() > 0);
        // The completion broadcast leads to the install dialog; idling lets it show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals("立即安装", ((TextView) install.findViewById(R.id.tv_dialog_sure)).getText().toString());
        install.findViewById(R.id.tv_dialog_sure).performClick();
        // Install starts an ACTION_VIEW for the apk's content uri from the app's FileProvider,
        // typed as a package archive.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.huishunda.customer.fileprovider/external/Download/fastdoor-2.apk", intent.getData().toString());
    }

    @Test
    public void aDeclinedUpdateIsNotDownloadedNorOfferedAgain() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Declining the offer; nothing may be queued after it.
        offer.findViewById(R.id.tv_dialog_cancel).performClick();
        // Running the download host here would fetch any queued request, so a count of 0 shows
        // that nothing was enqueued.
        Start.downloads(RuntimeEnvironment.getApplication());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class)).getRequestCount());
        assertTrue(PrefUtil.getBoolean("ignore_update_v2"));
        // The declined version is remembered in ignore_update_v2, and the manager refuses further
        // checks.
        assertFalse(AppUpdateManager.getInstance().canCheck());
    }

    @Test
    public void anExpiredSessionClearsTheLoginAndOpensLogin() throws Exception {
        StubBackend.login("13800000000", "123456", 1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expired after MainActivity is up, so the next request made with the old session is
        // answered as expired.
        StubBackend.command("/stub/session/expire", "mobile", "13800000000");
        ((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(R.id.rb_main_my);
        // Opening the My tab makes a request; the expiry's effects are polled until user_id is 0.
        waitFor(() -> PrefUtil.getInt("user_id") == 0);
        assertTrue(TextUtils.isEmpty(NetHelper.getCookie()));
        assertEquals("未登录或登录已过期，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets ms pass on the main looper in steps, so that delayed posts that post again run too. */
    private static void advance(long ms) {
        // ms is cut into 100 ms steps, the last one shorter: 250 gives 100, 100 and 50, so a post
        // made during one step can run in a later one.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
        }
    }

    /** The activity the app started (the latest start) after ms of the main looper; it must be of the class. */
    private static Intent started(long ms, Class<? extends Activity> c) {
        advance(ms);
        // idle runs what is due at the new time, including posts made by the last step.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the newest start is checked against the class.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        // Older starts are dropped so the next check sees only starts made after this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    /** Launches the app again, consent given and guide seen: the stored advert shows. */
    private static Activity nextLaunch() {
        // Consent and the guide flag are set as on any later launch, and stale starts cleared so
        // started sees the launch's own.
        PrefUtil.applyBoolean("pricacy_policy", true);
        PrefUtil.applyBoolean("first_splash_" + App.getAppVersionCode(), false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The advert page starts after the same 1500 ms launch delay as MainActivity would.
        Intent intent = started(1500, NewPageActivity.class);
        assertEquals(AdvertFragment.class.getName(), intent.getStringExtra("fragmentName"));
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }

    /** Opens a link as another app does: the manifest routes it to LaunchActivity; returns the start it leads to. */
    private static Intent link(String query, Class<? extends Activity> c) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The scheme and host the manifest must route; resolveActivity proves the route before the
        // activity is built by hand.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("com.selveno.fastdoor://start?" + query));
        assertEquals(LaunchActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(LaunchActivity.class, view).setup();
        // 3000 ms covers the launch delay and any work before the link's target starts.
        return started(3000, c);
    }
}
