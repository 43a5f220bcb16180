/*
 * Signs up a fresh random mobile account through ServerConsole before each test and logs it in on
 * StubBackend, so each test starts from a new profile. The tests work NewPageActivity pages: the
 * profile page for gender, nickname and avatar, the password page, and the cancel page reached
 * from the profile. Each test ends by checking the stub's own answers. Native graphics mode lets
 * the picked picture be written and decoded as a real bitmap. ServerConsole capture in setUp is
 * paired with release in tearDown, before the stub stops.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.ServerConsole;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.module.user.act.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * The profile of a new account: gender, nickname and a clipped avatar reach the server; the
 * password changes only with the right old one and then asks for a new login; the account can be
 * cancelled once its agreement is accepted, which also ends its chat session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerProfileTest {
    /**
     * The account's number, set in setUp and read by the tests for the default nickname and the
     * login checks.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        ServerConsole.capture();
        App.initAfterPrivacyGranted();
        // 134 plus a value from 10000000 to 99999999 gives 11 digits; for example nextInt
        // returning 2345678 gives 13412345678.
        mobile = "134" + (10000000 + new Random().nextInt(90000000));
        // The value signUp returns is what login takes as its third argument.
        StubBackend.login(mobile, "abc123", ServerConsole.signUp(mobile, "abc123"));
    }

    @After
    public void tearDown() {
        ServerConsole.release();
        StubBackend.stop();
    }

    @Test
    public void genderNicknameAndAvatarAreSaved() throws Exception {
        Activity profile = page(CustomerFragment.class);
        TextView name = profile.findViewById(R.id.tv_name);
        // A new account's default name is 用户 plus the last four digits: substring(7) of
        // 13412345678 is 5678.
        waitFor(() -> ("用户" + mobile.substring(7)).contentEquals(name.getText()));

        profile.findViewById(R.id.tv_gender).performClick();
        // The gender dialog's choice is taken through the photo_open_galerry id, the same id the
        // avatar dialog's gallery button uses below.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_open_galerry).performClick();
        TextView gender = profile.findViewById(R.id.tv_gender);
        waitFor(() -> "女".contentEquals(gender.getText()));

        name.performClick();
        // The nickname is edited on a page started for a result; that result is passed back by
        // hand, and the profile label must show the new name from it.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        Activity nickname = Robolectric.buildActivity(NewPageActivity.class, edit.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.et_name)).setText("小红");
        nickname.findViewById(R.id.btn_submit).performClick();
        waitFor(nickname::isFinishing);
        shadowOf(profile).receiveResult(edit.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("小红", name.getText().toString());

        profile.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_open_galerry).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A 600 by 400 PNG is written to the cache dir and returned as the gallery's data URI, so
        // the page has a real file to decode and clip.
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick a clipping view appears; the test waits until its confirm button is
        // shown.
        waitFor(() -> profile.findViewById(R.id.tv_ok) != null && profile.findViewById(R.id.tv_ok).isShown());
        profile.findViewById(R.id.tv_ok).performClick();
        // The save counts as done only when the success toast shows and the avatar URL has been
        // stored in preferences.
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && !PrefUtil.getString("head_portrait_url", "").isEmpty());

        String saved = StubBackend.command("/flow/v1_0/customer/profile");
        // The stored profile must hold the new name, gender 2 from the choice made above, and an
        // uploaded head image path.
        assertTrue(saved, saved.contains("\"name\":\"小红\"") && saved.contains("\"gender\":2") && saved.contains("/upload/head_"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        Activity change = page(CustomerPwdFragment.class);
        ((EditText) change.findViewById(R.id.et_pwd_old)).setText("000000");
        ((EditText) change.findViewById(R.id.et_pwd_new)).setText("xyz789");
        change.findViewById(R.id.btn_submit).performClick();
        // A wrong old password must be refused with a toast.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) change.findViewById(R.id.et_pwd_old)).setText("abc123");
        // Only the old password field changes; the new password typed earlier stays in place.
        change.findViewById(R.id.btn_submit).performClick();
        waitFor(change::isFinishing);
        // A successful change finishes the page and starts LoginActivity, so the user has to sign
        // in again.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // Logging in on the stub with the new password must answer with the 0000 code, which shows
        // the change reached the server.
        assertTrue(StubBackend.command("/flow/v1_1/user/login", "mobile", mobile, "password", "xyz789").contains("\"0000\""));
    }

    @Test
    public void theAccountIsCancelledOnceItsAgreementIsAccepted() throws Exception {
        // This test logs in through the login screen so that FdHxSdkHelper signs in too; the
        // cancel must later sign it out.
        StubBackend.loginOnScreen(mobile, "abc123");
        waitFor(() -> FdHxSdkHelper.getInstance().isLogined());
        Activity profile = page(CustomerFragment.class);
        profile.findViewById(R.id.tv_account_cancel).performClick();
        Activity cancel = Robolectric.buildActivity(NewPageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        cancel.findViewById(R.id.ll_action).performClick();
        // With the agreement unchecked, the action stops at a toast and no dialog opens.
        assertEquals("请首先阅读用户注销协议并同意", ShadowToast.getTextOfLatestToast());

        ((CheckBox) cancel.findViewById(R.id.cb_agreement)).setChecked(true);
        cancel.findViewById(R.id.ll_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        waitFor(cancel::isFinishing);
        // The user_id preference must be back to 0 once the cancel completes.
        assertEquals(0, PrefUtil.getInt("user_id"));
        waitFor(() -> !FdHxSdkHelper.getInstance().isLogined());
        // The cancelled account must no longer log in with its old password.
        assertFalse(StubBackend.command("/flow/v1_1/user/login", "mobile", mobile, "password", "abc123").contains("\"0000\""));
    }

    /**
     * Builds the fragment page with an empty back title, the same way as in the address book test.
     */
    private static Activity page(Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragmentName", fragment.getName()).putExtra("intent_back", "");
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
