/*
 * Opens AdvancedSettingFragment inside NewPageActivity as a logged-in merchant and waits for the
 * server's config to fill its two preference rows. It toggles the second row's switch and leaves
 * through the bar's back button. Reopening the page must show the switch checked, which a new
 * activity can only get from the config stored on StubBackend. tearDown writes the merchant config
 * flags back before stopping the stub, so each run starts from the same values.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A merchant's advanced settings show the server's config; a changed switch is sent when the
 * merchant leaves with the bar's back button.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        App.initAfterPrivacyGranted();
        StubBackend.login("13900000000", "123456", 2);
        PrefUtil.applyInt("merchant_status", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Both merchant flags are written back through the stub so a later run again finds the
        // switch unchecked at the start.
        StubBackend.command("/flow/v1_1/merchant/config", "ds_flag", "1", "fcode_flag", "0");
        StubBackend.stop();
    }

    @Test
    public void aChangedSwitchIsSentWhenLeaving() {
        Activity settings = open();
        CheckBoxPreference noCode = noCodeSwitch(settings);
        ListView list = settings.findViewById(android.R.id.list);
        assertFalse(noCode.isChecked());
        // The switch is the second of the two rows; position and id come from the ListView itself
        // so the click carries what a real tap would.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(noCode.isChecked());
        // Leaving through the bar's back button is the step that sends the change; waiting for the
        // page to finish lets the request complete before the page is reopened.
        settings.findViewById(R.id.back).performClick();
        waitFor(settings::isFinishing);

        // A new page loads the config again, so a checked switch here reflects what was stored,
        // not the old page's state.
        assertTrue(noCodeSwitch(open()).isChecked());
    }

    /** The settings as the "my" page opens them, once the server's config is shown. */
    private static Activity open() {
        Intent intent = new Intent().putExtra("fragmentName", AdvancedSettingFragment.class.getName())
                .putExtra("intent_back", "高级设置").putExtra("key_special", 1);
        Activity settings = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        // Right after setup the latest dialog is the loading dialog; the page counts as ready once
        // it is hidden and both preference rows are laid out.
        Dialog loading = ShadowDialog.getLatestDialog();
        ListView list = settings.findViewById(android.R.id.list);
        waitFor(() -> !loading.isShowing() && list.getChildCount() == 2);
        return settings;
    }

    private static CheckBoxPreference noCodeSwitch(Activity settings) {
        // The preference fragment sits in fl_container1, and the switch is looked up by the key
        // held in the not_show_finish_code_dialog string resource.
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fl_container1);
        return (CheckBoxPreference) prefs.findPreference(settings.getString(R.string.not_show_finish_code_dialog));
    }
}
