/*
 * Drives the address book end to end against StubBackend. The add page first refuses an empty
 * submit, then takes an address from SelectAddressV20Activity, gets a house number and phone, and
 * submits. The addresses page then lists exactly that entry, and deleting it from the modify page
 * removes it from the server's list. Every page is a NewPageActivity hosting the fragment named in
 * its intent, and each activity is built on its own, so results between pages are handed over by
 * hand. setUp logs in before the test and tearDown stops the stub.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The address book: an address picked on the map is added with house number and phone, the list
 * shows it, and deleting it from the modify page empties the list again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    @Before
    public void setUp() throws Exception {
        // The stub has to be running before login, because login goes through it.
        StubBackend.start();
        StubBackend.login("13700000000", "654321", 3);
        // Baidu's location SDK needs this privacy consent flag set before a LocationClient is
        // created, which the address picker relies on.
        LocationClient.setAgreePrivacy(true);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void anAddressPickedOnTheMapIsAddedListedAndDeleted() throws Exception {
        Activity add = page(AddNewAddressv20Fragment.class);
        add.findViewById(R.id.btn_submit).performClick();
        // With no address chosen, submit must stop at the address check and show its toast.
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.ll_address_select).performClick();
        // The click starts SelectAddressV20Activity for a result; the captured intent is used both
        // to build that activity and to deliver its result back.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Activity select = Robolectric.buildActivity(SelectAddressV20Activity.class, pick.intent).setup().get();
        ListView nearby = select.findViewById(R.id.lv_nearby);
        // Nearby places load asynchronously, so the test waits for more than one row; position 1
        // is clicked next, which a single row could not serve.
        waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 1);
        nearby.performItemClick(null, 1, 1);
        // The picker's result code and intent are passed to the add page as the answer to the
        // original request, since the two activities are not linked.
        shadowOf(add).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((EditText) add.findViewById(R.id.et_addr_other)).setText("3号楼201");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13812345678");
        add.findViewById(R.id.btn_submit).performClick();
        // Submit closes the add page once the save finishes, so waiting on isFinishing is how the
        // test knows the round trip ended.
        waitFor(add::isFinishing);

        Activity book = page(AddressesFragment.class);
        ListView list = book.findViewById(R.id.listView_addresses);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addr_name);
        // The row name is some non-blank place text, one space, then the house number typed above;
        // the place part is not fixed because it comes from the nearby list.
        assertTrue(name.getText().toString().matches("\\S+ 3号楼201"));

        list.performItemClick(null, 0, 0);
        // Clicking the only row starts the modify page for a result, and that intent is replayed
        // into a new NewPageActivity to act on the entry.
        Intent modify = shadowOf(book).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(NewPageActivity.class, modify).setup().get();
        edit.findViewById(R.id.tv_right_menu).performClick();
        // The right menu item only asks for confirmation; the delete goes ahead when the dialog's
        // sure button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        waitFor(edit::isFinishing);
        // The server's list is read directly, so the test fails if the page merely closed without
        // the entry being removed.
        assertFalse(StubBackend.command("/flow/v1_0/customer/getAddressList").contains("3号楼201"));
    }

    /**
     * Builds NewPageActivity the way the app opens a fragment page: the fragment's class name
     * under fragmentName and an empty back title under intent_back.
     */
    private static Activity page(Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragmentName", fragment.getName()).putExtra("intent_back", "");
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
