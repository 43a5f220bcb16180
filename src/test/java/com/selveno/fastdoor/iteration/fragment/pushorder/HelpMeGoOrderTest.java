/*
 * Drives the single-receiver help-me-deliver form as the customer at home, and supplies the shared
 * pick helpers that the other order tests import. pick clicks an address view and rebuilds the
 * SelectAddressV20Activity it started for a result. It then taps a nearby place and hands the
 * picker's result back to the form the way the system would. One test goes from a refused empty
 * confirm to an order at the cashier; the other serves two contacts from a test content provider
 * and checks that the picked one fills the sender fields.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.fastdoor.DeviceContacts;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Help-me-deliver to one address (v3.0): without a pickup address nothing is sent; with both
 * addresses picked the price is quoted, and the confirmed order is created on the server and
 * handed to the cashier; the sender picked from the device's contacts fills name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMeGoOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.startAsCustomerAtHome();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void anOrderWithBothAddressesIsPricedCreatedAndSentToTheCashier() throws Exception {
        Activity form = form();

        // With no pickup address, the confirm is refused before any dialog appears.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.tv_send_address, 1);
        pick(form, R.id.tv_receiver_address, 2);
        TextView amount = form.findViewById(R.id.tv_amount);
        // Waits for the quote for the two picked places before typing names and phone.
        waitFor(() -> "需支付8.0元".equals(amount.getText().toString()));
        ((EditText) form.findViewById(R.id.et_name_send)).setText("李雷");
        ((EditText) form.findViewById(R.id.et_name_receive)).setText("韩梅梅");
        ((EditText) form.findViewById(R.id.et_phone_receiver)).setText("13911112222");

        form.findViewById(R.id.btn_confirm).performClick();
        // Confirm shows a dialog, and its sure button sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor(form::isFinishing);
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        // The fee the cashier receives matches the quoted 8.0.
        assertEquals(8.0f, pay.getFloatExtra("ship_expense_total", 0), 0.001);
        // The order detail on the server, read for user 1, must carry the receiver typed above.
        String detail = StubBackend.command("/flow/v1_2/order/getUserOrderDetail", "uid", "1", "oid", pay.getStringExtra("order_id"));
        assertTrue(detail, detail.contains("韩梅梅") && detail.contains("13911112222"));
    }

    @Test
    public void theSenderPickedFromTheContactsGetsTheContactsNameAndNumber() {
        // Registers DeviceContacts under the contacts authority, so the form's contact lookups
        // reach it.
        DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        contacts.add("张三", "13811112222");
        // The second contact's number contains spaces, so the test can check that the form removes
        // them.
        Uri li = contacts.add("李四", "139 2222 3333");
        // READ_CONTACTS is granted before the form opens, so the picked contact can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity form = form();

        form.findViewById(R.id.img_send_phone_select).performClick();
        // The phone icon starts the system contact picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Delivers RESULT_OK with the second contact's URI, as the picker would.
        shadowOf(form).internalCallDispatchActivityResult(null, pick.requestCode, Activity.RESULT_OK, new Intent().setData(li));
        // The name is filled only after the contact is read, so the test waits for it; the number
        // then appears with its spaces removed.
        waitFor(() -> "李四".equals(((EditText) form.findViewById(R.id.et_name_send)).getText().toString()));
        assertEquals("13922223333", ((EditText) form.findViewById(R.id.et_phone_send)).getText().toString());
    }

    /** Picks row n of the nearby places for the address behind the given view. */
    public static void pick(Activity form, int addressView, int n) {
        // Resolves the view by id and delegates to the View overload, which multi-row forms call
        // with a row's own view.
        pick(form, form.findViewById(addressView), n);
    }

    public static void pick(Activity form, View addressView, int n) {
        addressView.performClick();
        // The click must have started the address picker for a result; the shadow returns that
        // request without launching it.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The picker is built from the same intent, so it sees the form's request extras.
        Activity select = Robolectric.buildActivity(SelectAddressV20Activity.class, pick.intent).setup().get();
        ListView nearby = select.findViewById(R.id.lv_nearby);
        // Waits until row n exists; n counts from 0, so n = 1 needs at least two nearby places.
        waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > n);
        nearby.performItemClick(null, n, n);
        // The picker's result code and intent are given back under the original request, so they
        // are matched to the request the form made.
        shadowOf(form).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** The form as the home menu opens it. */
    private static Activity form() {
        CitySkillBean skill = new CitySkillBean().setSkill_id(1011).setTitle("帮我送").setPrice_type(0);
        Intent intent = new Intent().putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName())
                .putExtra("intent_back", "帮我送").putExtra("key_child_skill", skill);
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
