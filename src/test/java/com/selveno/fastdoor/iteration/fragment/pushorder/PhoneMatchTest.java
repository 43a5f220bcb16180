/*
 * Checks that typing a phone in the help-me-deliver form offers earlier receivers from the local
 * address history. The test seeds an old entry straight into App.db(), then places one order
 * through the form to add a newer entry. It then opens a new form, types a prefix, reads the
 * suggestions from the latest popup window, and picks the first. Idling the main looper for 300 ms
 * lets the form's delayed lookups run before the popup is checked.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static com.selveno.fastdoor.iteration.fragment.pushorder.HelpMeGoOrderTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A phone number typed in an order form is matched against the addresses of earlier orders: the
 * entries whose phone starts with the input are offered, the last used first, and the one picked
 * fills the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMatchTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.startAsCustomerAtHome();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aTypedPhoneOffersTheLastUsedAddressFirstAndFillsTheReceiver() {
        // an address sent to 30 days ago
        AddressHistoryBean old = new AddressHistoryBean();
        old.setTitle("前门大街");
        old.setAddress("");
        old.setMobile("13933334444");
        old.setName("张三");
        old.setLatitude(39.8994);
        old.setLongitude(116.4044);
        // The 30L makes the product a long: 30 * 24 * 3600 * 1000 is 2,592,000,000 ms, above
        // Integer.MAX_VALUE, so int arithmetic would overflow.
        old.setUpdateTime(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        // Saved directly so the history holds an entry older than the order placed below.
        App.db().save(old);

        Activity form = openForm();
        ((EditText) form.findViewById(R.id.et_name_receive)).setText("韩梅梅");
        ((EditText) form.findViewById(R.id.et_phone_receiver)).setText("13911112222");
        // The receiver's name and phone are already typed, so the order placed below carries them
        // into the history.
        pick(form, R.id.tv_send_address, 1);
        pick(form, R.id.tv_receiver_address, 2);
        // the history match of the typed phone (nothing yet) and the door-number hints are due now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView amount = form.findViewById(R.id.tv_amount);
        // The order is confirmed only after the quote arrives, as in HelpMeGoOrderTest.
        waitFor(() -> "需支付8.0元".equals(amount.getText().toString()));
        form.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        // Once the form finishes, the receiver of this order is the most recent history entry.
        waitFor(form::isFinishing);

        Activity next = openForm();
        ((EditText) next.findViewById(R.id.et_phone_receiver)).setText("139");
        // Both saved phones start with the typed prefix 139, so two rows are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // popupRows is null until the popup shows; only then is its adapter read.
        waitFor(() -> popupRows() != null && popupRows().getAdapter().getItemCount() == 2);
        RecyclerView rows = popupRows();
        // Both row holders must be laid out before their text is read.
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Each row shows the name followed by the phone; the order just placed ranks above the
        // 30-day-old entry.
        assertEquals("韩梅梅13911112222", phoneOfRow(rows, 0));
        assertEquals("张三13933334444", phoneOfRow(rows, 1));

        // Picking the first row fills the receiver's address, name and phone from that earlier
        // order.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("王府井大街255号，王府井百货大楼", ((TextView) next.findViewById(R.id.tv_receiver_address)).getText().toString());
        assertEquals("韩梅梅", ((EditText) next.findViewById(R.id.et_name_receive)).getText().toString());
        assertEquals("13911112222", ((EditText) next.findViewById(R.id.et_phone_receiver)).getText().toString());
    }

    private static Activity openForm() {
        CitySkillBean skill = new CitySkillBean().setSkill_id(1011).setTitle("帮我送").setPrice_type(0);
        Intent intent = new Intent().putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName())
                .putExtra("intent_back", "帮我送").putExtra("key_child_skill", skill);
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }

    /**
     * Returns the list inside the most recent popup, or null when there is no popup or it is no
     * longer showing.
     */
    private static RecyclerView popupRows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.recycler_view);
    }

    private static String phoneOfRow(RecyclerView rows, int n) {
        return ((TextView) rows.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.tv_addr_phone)).getText().toString();
    }
}
