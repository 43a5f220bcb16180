/*
 * Walks the bank card form in NewPageActivity against StubBackend. An empty submit is refused at
 * the name field, a bank is taken from a dialog the server fills, and a place is taken from the
 * city picker dialog. With name and card number typed, the form submits and closes. The server's
 * pay account list must then hold both the card number and the chosen bank's name.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bank card is bound with a bank from the server's list and a place from the city picker. */
@RunWith(RobolectricTestRunner.class)
public class BindBankCardTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13700000000", "654321", 3);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aCardWithBankAndCityIsBound() throws Exception {
        Intent intent = new Intent().putExtra("fragmentName", BindBankCardFragment.class.getName()).putExtra("intent_back", "");
        Activity bind = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        bind.findViewById(R.id.btn_submit).performClick();
        // The name is the first field checked, so an empty form stops on that toast.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.ll_bank).performClick();
        // The bank list comes from the server, so the dialog may appear after the click returns;
        // the test waits for it to show before confirming its default choice.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        TextView bank = bind.findViewById(R.id.tv_bank);
        // Confirming the dialog untouched still has to fill the bank label, so any non-empty text
        // passes.
        assertTrue(bank.getText().length() > 0);
        bind.findViewById(R.id.ll_addresses).performClick();
        // The city dialog counts as ready once its province picker exists; it is confirmed
        // untouched, keeping its default selection.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.number_picker_province) != null);
        Dialog cities = ShadowDialog.getLatestDialog();
        cities.findViewById(R.id.tv_submit).performClick();
        String place = ((TextView) bind.findViewById(R.id.tv_addresses)).getText().toString();
        assertTrue(place.startsWith("北京市"));

        ((EditText) bind.findViewById(R.id.et_name)).setText("用户");
        ((EditText) bind.findViewById(R.id.et_id)).setText("6222020000005678");
        bind.findViewById(R.id.btn_submit).performClick();
        // The page closes after submit; the stub's account list is then checked for both the card
        // number and the bank label read above.
        waitFor(bind::isFinishing);
        String accounts = StubBackend.command("/flow/v1_0/user/getPayAccount");
        assertTrue(accounts.contains("6222020000005678") && accounts.contains(bank.getText().toString()));
    }
}
