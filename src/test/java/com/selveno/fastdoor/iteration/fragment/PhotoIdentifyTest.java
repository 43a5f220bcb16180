/*
 * Runs photo ordering from the home page under Robolectric, with ShadowScriptWebView in place of
 * the WebView, against a stub backend where a merchant is logged in. During each test the system
 * property fastdoor.camera holds a test image's path, and tearDown clears it. photograph drives
 * the publish dialog and captures the camera intent. It builds that camera activity and hands its
 * result back to MainActivity, then returns the next page started. The tests then build that page
 * in NewPageActivity and work its views, polling with waitFor for asynchronous results.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.ShadowScriptWebView;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.AddressSearchActivity;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.views.tagview.TagContainerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A merchant photographs a note from the home page: its recognised lines become tags on the
 * result page, and the chosen tags fill the input (none chosen is refused). The page's script
 * (assets/index.html) parses a typed text into the dialog that fills the form. A photographed receipt
 * (拍单下单) opens the one-key page, which orders from the default address; with none it asks for
 * one and sends no order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
public class PhotoIdentifyTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13900000000", "123456", 2);
        // The resource URL is turned into a File through its URI, so escaped characters in the
        // path become a plain file path.
        System.setProperty("fastdoor.camera", new File(getClass().getResource("/ocr/note.png").toURI()).getPath());
    }

    @After
    public void tearDown() {
        // Cleared after each test, so a later test in the same JVM does not see the image path.
        System.clearProperty("fastdoor.camera");
        StubBackend.stop();
    }

    @Test
    public void theLinesOfAPhotographedNoteBecomeTagsForTheInput() {
        Intent result = photograph(R.id.rl_ai);
        assertEquals(NewPageActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(NewPageActivity.class, result).setup().get();
        TagContainerLayout tags = page.findViewById(R.id.tag_layout);
        // The recognised lines arrive asynchronously; the note gives two tags.
        waitFor(() -> tags.getChildCount() == 2);
        // Next with no tag chosen, then identify, leaves the input empty, and the empty input
        // brings up the refusal toast.
        page.findViewById(R.id.btn_tag_next).performClick();
        page.findViewById(R.id.btn_ai_identify).performClick();
        assertEquals("识别框内容不能为空", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_ai_pre_step).performClick();
        // Choosing the first tag and pressing next again fills the input with that tag's text,
        // which holds the phone number.
        tags.getChildAt(0).performClick();
        page.findViewById(R.id.btn_tag_next).performClick();
        assertTrue(((EditText) page.findViewById(R.id.et_input)).getText().toString().contains("13812345678"));
    }

    @Test
    public void theSmartParserOfThePageFillsTheDialogAndTheForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPageActivity.class)
                .putExtra("fragmentName", PhotoIdentifyResultFragment.class.getName());
        Activity page = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        // Runs pending main-looper tasks, such as the page's setup of its web view, before the
        // text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.et_input)).setText("张三 13612345678\n王府井百货大楼8号楼808室");
        page.findViewById(R.id.btn_ai_identify).performClick();
        // The parse result comes back asynchronously as a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog parsed = ShadowDialog.getLatestDialog();
        assertEquals("王府井百货大楼", ((TextView) parsed.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("8号楼808室", ((TextView) parsed.findViewById(R.id.tv_address_no)).getText().toString());
        assertEquals("张三", ((TextView) parsed.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("13612345678", ((TextView) parsed.findViewById(R.id.tv_phone)).getText().toString());
        // Confirming copies the contact and the address detail into the form and starts the
        // address search for a result, keyed by the parsed address.
        parsed.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("8号楼808室", ((EditText) page.findViewById(R.id.et_detail_address)).getText().toString());
        assertEquals("张三", ((EditText) page.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13612345678", ((EditText) page.findViewById(R.id.et_phone)).getText().toString());
        Intent search = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddressSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("王府井百货大楼", search.getStringExtra(AddressSearchActivity.KEYWORD));
    }

    @Test
    public void aPhotographedReceiptIsOrderedFromTheDefaultAddressOnly() throws Exception {
        // This test alone runs the app's post-privacy setup before photographing.
        App.initAfterPrivacyGranted();
        Intent onePage = photograph(R.id.rl_photo);
        assertEquals(OneKeyOrderFragment.class.getName(), onePage.getStringExtra("fragmentName"));
        TextView upload = Robolectric.buildActivity(NewPageActivity.class, onePage).setup().get().findViewById(R.id.tv_upload);

        // The first upload has no default address, so only the toast follows.
        upload.performClick();
        waitFor(() -> "请完善默认地址".equals(ShadowToast.getTextOfLatestToast()));
        // replaceAll keeps just the digits after the address_id key in the JSON answer; if the key
        // is missing, the whole answer is left unchanged.
        String id = StubBackend.command("/flow/v1_0/customer/addAddress", "title", "王府井百货大楼", "area", "王府井大街255号",
                "latitude", "39.92015", "longitude", "116.41758", "mobile", "13900000000").replaceAll(".*\"address_id\":(\\d+).*", "$1");
        StubBackend.command("/flow/v1_0/customer/setDefaultAddress", "address_id", id);
        // Logs in again through loginOnScreen after the default is set and before the second
        // upload.
        StubBackend.loginOnScreen("13900000000", "123456");
        upload.performClick();
        // The upload label changes to the order-again text only after the order goes through.
        waitFor(() -> "再发一单".contentEquals(upload.getText()));
    }

    /** Takes the camera's picture from the home page's order option; returns the page its result opens. */
    private static Intent photograph(int option) {
        // The location consent and permissions are given here, so every test that photographs has
        // them, although setUp does not grant them.
        LocationClient.setAgreePrivacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The publish button shows only once the home page has loaded.
        waitFor(() -> main.findViewById(R.id.iv_publish_order).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.iv_publish_order).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(option).performClick();
        // The camera may start a little later, so the wait uses peek, which leaves the intent
        // queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // Clears the queued intents, so that the next started activity read below is the one
        // opened by the camera's result.
        shadowOf(main).clearNextStartedActivities();
        // The camera activity's class is read from the intent's component, and the activity is
        // built with that intent.
        Activity shot = Robolectric.buildActivity(cameraClass(camera.intent), camera.intent).setup().get();
        shadowOf(main).receiveResult(camera.intent, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cameraClass(Intent intent) {
        try {
            // A class that cannot be found becomes an AssertionError, which fails the test instead
            // of being thrown as a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
