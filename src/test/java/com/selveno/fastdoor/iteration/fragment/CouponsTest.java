/*
 * Opens MyCouponFragmentNew in NewPageActivity against StubBackend in two ways. From the my page,
 * exchange codes are tried and the last row opens the expired coupons. For an order, the chosen
 * coupon is returned as the activity's result. Rows live in a RecyclerView that binds only the
 * positions it has laid out, so row scrolls each position into view and drains the main looper
 * before reading its title.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Coupons: an exchange code adds its coupon (a wrong one is refused), the expired ones open on
 * their own page, and a discount coupon chosen for an order comes back with its real amount.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void anExchangeCodeAddsItsCouponAndTheExpiredOnesOpenApart() {
        Activity coupons = page(new Intent().putExtra(MyCouponFragmentNew.KEY_FROM_MY, true));
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        // The list fills after the server answers, so the test waits until the coupon it expects
        // has a bound row.
        waitFor(() -> row(list, "新人立减券") != null);

        ((EditText) coupons.findViewById(R.id.et_exchange_coupon)).setText("WRONG");
        coupons.findViewById(R.id.btn_exchange).performClick();
        // An unknown code must be refused, with the refusal shown as a toast.
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) coupons.findViewById(R.id.et_exchange_coupon)).setText("FD2025");
        coupons.findViewById(R.id.btn_exchange).performClick();
        // A valid code adds its coupon, which appears as a new row once the list is reloaded.
        waitFor(() -> row(list, "兑换券") != null);

        // The last row leads to the expired coupons; scrolling to it and idling the looper lays it
        // out so its view holder is not null.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        // The expired coupons go to their own page in the coupon_list extra; the stub holds
        // exactly one.
        Intent expired = shadowOf(coupons).getNextStartedActivity();
        ArrayList<Coupon> old = expired.getParcelableArrayListExtra("coupon_list");
        assertEquals(1, old.size());
        assertEquals("无门槛券", old.get(0).getTitle());
    }

    @Test
    public void aDiscountCouponChosenForAnOrderReturnsItsRealAmount() {
        // Category and order amount let the page work out each coupon's worth for this order.
        Activity coupons = page(new Intent().putExtra(MyCouponFragmentNew.KEY_CATEGORY, 2)
                .putExtra(MyCouponFragmentNew.KEY_ORDER_AMOUNT, 40f));
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);
        waitFor(() -> row(list, "跑腿8折券") != null);

        row(list, "跑腿8折券").findViewById(R.id.ll_coupon).performClick();
        // Picking a row ends the page with RESULT_OK and puts the coupon under SELECT_COUPON in
        // the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        Coupon chosen = shadowOf(coupons).getResultIntent().getParcelableExtra(MyCouponFragmentNew.SELECT_COUPON);
        // The real amount is the discount on this order: a 20 percent off coupon on 40 gives 40 −
        // 40 × 0.8 = 8.
        assertEquals(8f, chosen.getReal_coupon_amount(), 0.001f);
    }

    /**
     * Returns the item view whose title equals the given text, or null when there is no adapter or
     * no row matches. Each position is scrolled to and the looper idled first; a holder that is
     * still null is skipped.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(R.id.tv_coupon_title);
            if (name != null && title.contentEquals(name.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Adds the fragment name and back title to the caller's intent so each test keeps its own
     * extras.
     */
    private static Activity page(Intent intent) {
        intent.putExtra("fragmentName", MyCouponFragmentNew.class.getName()).putExtra("intent_back", "优惠券");
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
