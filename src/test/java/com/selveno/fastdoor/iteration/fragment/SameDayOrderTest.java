/*
 * Drives the same-day order form against the stub backend, started as a customer. The form is
 * hosted by NewPageActivity through the fragmentName extra. The test waits for the quoted fee and
 * checks that a tip of only a dot leaves it unchanged. It then presses 下单 three times: with no
 * address, with only the pickup, and with both. The pay screen's intent is read from the
 * Robolectric shadow, which records started activities without launching them.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static com.selveno.fastdoor.iteration.fragment.pushorder.HelpMeGoOrderTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayActivity;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The same-day order: a tip that is no number yet adds nothing; without a pickup or a delivery
 * address 下单 is refused; with both picked the order goes to the pay screen with its addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class SameDayOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.startAsCustomerAtHome();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void anOrderNeedsBothAddressesBeforeItIsPaid() {
        // The form receives this skill bean through the key_child_skill extra.
        CitySkillBean skill = new CitySkillBean().setSkill_id(1013).setTitle("当日达").setPrice_type(5);
        Intent intent = new Intent().putExtra("fragmentName", PushSameDayOrderFragment.class.getName())
                .putExtra("intent_back", "当日达").putExtra("key_child_skill", skill);
        Activity form = Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
        TextView money = form.findViewById(R.id.tv_money);
        // The fee text fills in only after the stub answers, so the test waits for it before
        // typing a tip.
        waitFor(() -> "12.0元".contentEquals(money.getText()));
        ((EditText) form.findViewById(R.id.et_tip_price)).setText(".");
        // A lone dot is not a number, so the fee must stay at the quote; the tip is then cleared
        // so it plays no part in the order below.
        assertEquals("12.0元", money.getText().toString());
        ((EditText) form.findViewById(R.id.et_tip_price)).setText("");

        form.findViewById(R.id.btn_send).performClick();
        assertEquals("发货地址不能为空", ShadowToast.getTextOfLatestToast());
        // Row 1 of the nearby places becomes the pickup, so the next press fails only on the
        // missing delivery address.
        pick(form, R.id.ll_send_address, 1);
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.ll_receiver_address, 2);
        ((EditText) form.findViewById(R.id.et_phone_receiver)).setText("13911112222");
        // while the new price is asked for, 下单 offers to ask again; once it is in, the cashier opens
        waitFor(() -> {
            form.findViewById(R.id.btn_send).performClick();
            // peek leaves the started intent queued, so the get call below reads the same one.
            return shadowOf(form).peekNextStartedActivityForResult() != null;
        });
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The assertion message is the extra itself, so a failure shows the address that was
        // actually sent.
        assertTrue(pay.getStringExtra("take_addr"), pay.getStringExtra("take_addr").contains("故宫博物院"));
        assertTrue(pay.getStringExtra("send_addr"), pay.getStringExtra("send_addr").contains("王府井百货大楼"));
    }
}
