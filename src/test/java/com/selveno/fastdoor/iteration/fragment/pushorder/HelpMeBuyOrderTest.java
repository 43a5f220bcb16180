/*
 * Feeds a shop from the web shops page into the help-me-buy form and places the order as the
 * customer started at home. A CommonWebFragment page on about:blank gives WebApiForJs a host
 * activity. go_to_buy is then called with the JSON the page would pass, and the form it starts is
 * rebuilt from the recorded intent. The test picks a receiver, waits for a price, confirms, and
 * checks the order on the stub backend.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import static com.selveno.fastdoor.StubBackend.waitFor;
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
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.fragment.CommonWebFragment;
import com.selveno.fastdoor.iteration.util.WebApiForJs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help-me-buy from a named shop (handed over by the 优选商家 page): the order is created and goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class HelpMeBuyOrderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.startAsCustomerAtHome();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aShopFromTheShopsPageIsBoughtFromAndSentToTheCashier() throws Exception {
        Intent web = new Intent().putExtra("fragmentName", CommonWebFragment.class.getName()).putExtra("url", "about:blank");
        Activity page = Robolectric.buildActivity(NewPageActivity.class, web).setup().get();
        // The JSON carries the shop name, address, coordinates and the goods to buy; the shop and
        // goods must reach the order detail.
        new WebApiForJs(page).go_to_buy("{\"shop_name\":\"西单大悦城\",\"address\":\"西单北大街131号\",\"lat\":39.9169,\"lng\":116.3805,\"content\":\"咖啡\"}");
        Activity form = Robolectric.buildActivity(NewPageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Uses the shared pick helper, so row 2 of the nearby places becomes the receiver address.
        HelpMeGoOrderTest.pick(form, R.id.tv_receiver_address, 2);
        TextView amount = form.findViewById(R.id.tv_amount);
        // The regex needs a first digit from 1 to 9, so a zero price such as 需支付0.0元 does not
        // count as quoted.
        waitFor(() -> amount.getText().toString().matches("需支付[1-9].*"));

        ((EditText) form.findViewById(R.id.layout_address_selector).findViewById(R.id.et_phone)).setText("13911112222");
        // The phone field and the confirm button are looked up inside their containing layouts.
        form.findViewById(R.id.layout_payment).findViewById(R.id.btn_confirm).performClick();
        waitFor(form::isFinishing);
        // Once the form has finished, the cashier's start is still queued; its order_id keys the
        // detail lookup below.
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        String detail = StubBackend.command("/flow/v1_2/order/getUserOrderDetail", "uid", "1", "oid", pay.getStringExtra("order_id"));
        assertTrue(detail, detail.contains("西单大悦城") && detail.contains("咖啡"));
    }
}
