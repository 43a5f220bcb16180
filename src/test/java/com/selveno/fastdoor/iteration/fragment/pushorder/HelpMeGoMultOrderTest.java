/*
 * Opens the multi-receiver help-me-deliver form from the merchant's home menu and places an order
 * to two receivers. Setup logs the merchant in, agrees to the Baidu location client's privacy
 * terms, and grants location permissions before MainActivity is built. The form's receiver rows
 * live in a RecyclerView. row() waits for a row's holder, and fill() picks that row's address
 * through HelpMeGoOrderTest.pick and types its name and phone.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static com.selveno.fastdoor.iteration.fragment.pushorder.HelpMeGoOrderTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Help-me-deliver to several addresses (v3.0), the form a merchant's 帮我送 opens: every receiver
 * row is priced on its own, the order is refused until each row has an address and a phone, and
 * the confirmed order carries all receivers to the server and on to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HelpMeGoMultOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13900000000", "123456", 2);
        // Privacy consent and both location permissions are in place before the test builds
        // MainActivity.
        LocationClient.setAgreePrivacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aMerchantsOrderToTwoReceiversIsPricedPerRowAndCreated() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_services);
        // The home menu is ready once it lists 11 services; item 0 opens this form.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 11);
        // Takes any activity already started while the main screen was set up, so the next read
        // returns the one from the menu click.
        shadowOf(main).getNextStartedActivity();
        menu.performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PushHelpMeGoMultOrderv30Fragment.class.getName(), started.getStringExtra("fragmentName"));
        Activity form = Robolectric.buildActivity(NewPageActivity.class, started).setup().get();

        RecyclerView rows = form.findViewById(R.id.recyclerview);
        // At first, position 1 holds the footer; its add button creates a second receiver row.
        row(rows, 1, R.id.tv_footer_add).performClick();
        pick(form, R.id.tv_send_address, 1);
        fill(form, rows, 0, 2, "韩梅梅", "13911112222");
        // The second row is left without a phone, so the first confirm is refused.
        fill(form, rows, 1, 3, "李雷", "");
        // Each row is quoted 8.0 on its own, 16.0 together, while the amount due is 11.0; the test
        // pins all three values.
        waitFor(() -> "需支付11.0元".equals(((TextView) form.findViewById(R.id.tv_amount)).getText().toString()));
        assertEquals("1.3km\n8.0元", row(rows, 0, R.id.tv_distance).getText().toString());
        assertEquals("2.7km\n8.0元", row(rows, 1, R.id.tv_distance).getText().toString());

        // Refused because row 1 has no phone yet.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请完成所有收货信息", ShadowToast.getTextOfLatestToast());
        ((EditText) row(rows, 1, R.id.et_phone_receiver)).setText("13922223333");
        form.findViewById(R.id.btn_confirm).performClick();
        // The confirm dialog must be accepted before the order is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor(form::isFinishing);

        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        // The total handed to the cashier equals the 11.0 shown as due.
        assertEquals(11.0f, pay.getFloatExtra("ship_expense_total", 0), 0.001);
        String detail = StubBackend.command("/flow/v1_2/order/getUserOrderDetail", "uid", "2", "oid", pay.getStringExtra("order_id"));
        // The server's detail must name the order as going to two addresses and hold 1600 in oexp.
        assertTrue(detail, detail.contains("等2个地址") && detail.contains("\"oexp\":1600"));
    }

    /** Picks nearby place n for receiver row i and types its name and phone. */
    private static void fill(Activity form, RecyclerView rows, int i, int n, String name, String phone) {
        // Place n counts from 0 in the nearby list, so n = 2 is the third place.
        pick(form, row(rows, i, R.id.tv_receiver_address), n);
        ((EditText) row(rows, i, R.id.et_name_receiver)).setText(name);
        ((EditText) row(rows, i, R.id.et_phone_receiver)).setText(phone);
    }

    /** A view of row i, once the list has laid it out. */
    private static TextView row(RecyclerView rows, int i, int id) {
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out that
        // position, such as a row the footer has just added.
        waitFor(() -> rows.findViewHolderForAdapterPosition(i) != null);
        View item = rows.findViewHolderForAdapterPosition(i).itemView;
        // Returned as a TextView so callers can cast it to EditText for the input fields.
        return item.findViewById(id);
    }
}
