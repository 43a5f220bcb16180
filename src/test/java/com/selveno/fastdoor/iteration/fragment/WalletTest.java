/*
 * Covers the wallet screens of the logged-in account: binding an Alipay account and withdrawing to
 * it, a recharge cancelled at payment, and the balance details with their type filter. Pages are
 * NewPageActivity hosts built by page(). Screens the wallet starts are rebuilt from the intent the
 * shadow recorded, because Robolectric only records them. Balances are read from tv_amount and
 * compared as doubles.
 */
package com.selveno.fastdoor.iteration.fragment;

import static com.selveno.fastdoor.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.fragment.balance.BalanceLIstFragment;
import com.selveno.fastdoor.module.order.act.ActWithDraw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet: a bound Alipay account receives a withdrawal, which the overview then shows taken
 * from the balance (more than the balance is refused); a recharge through an online channel stays
 * unpaid and changes nothing; the balance details open from the wallet and filter by type.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13900000000", "123456", 2);
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    @Test
    public void aWithdrawalToTheBoundAlipayAccountLowersTheBalance() {
        Activity bind = page(BindAlipayFragment.class);
        bind.findViewById(R.id.btn_submit).performClick();
        // The empty form is refused with a toast naming the account field.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_id)).setText("wangfang@example.com");
        ((EditText) bind.findViewById(R.id.et_name)).setText("王芳");
        bind.findViewById(R.id.btn_submit).performClick();
        // The bind page finishes once the account is accepted; the withdraw screen relies on that
        // binding below.
        waitFor(bind::isFinishing);

        Activity wallet = page(MyWalletFragment.class);
        TextView amount = wallet.findViewById(R.id.tv_amount);
        // The balance text stays empty until the wallet reply arrives.
        waitFor(() -> amount.getText().length() > 0);
        double before = Double.parseDouble(amount.getText().toString());
        wallet.findViewById(R.id.tv_item_withdraw).performClick();
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent started = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ActWithDraw.class.getName(), started.getComponent().getClassName());
        Activity withdraw = Robolectric.buildActivity(ActWithDraw.class, started).setup().get();
        // The bound account shows up as the payout channel.
        assertEquals("支付宝", ((TextView) withdraw.findViewById(R.id.tv_pay_id)).getText().toString());

        ((EditText) withdraw.findViewById(R.id.ed_account)).setText(String.valueOf(before + 1));
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "提现金额超过可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.ed_account)).setText("20");
        // A withdrawal of 20 is accepted and closes the page.
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitFor(withdraw::isFinishing);

        // A new wallet page fetches the balance again; a balance of 100.0 before would show 80.0
        // here, checked to within 0.001 because both sides are parsed doubles.
        Activity after = page(MyWalletFragment.class);
        TextView now = after.findViewById(R.id.tv_amount);
        waitFor(() -> now.getText().length() > 0);
        assertEquals(before - 20, Double.parseDouble(now.getText().toString()), 0.001);
    }

    @Test
    public void aRechargeThroughAnOnlineChannelStaysUnpaid() throws Exception {
        Activity recharge = page(RechargeFragment.class);
        GridView amounts = recharge.findViewById(R.id.grid_view_amounts);
        // Item 1 is clicked below, so the grid must hold at least two amounts.
        waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() > 1);
        recharge.findViewById(R.id.tv_pay_recharge).performClick();
        assertEquals("请选择或输入充值金额", ShadowToast.getTextOfLatestToast());
        // The raw wallet reply is kept so it can be compared after the cancelled payment.
        String wallet = StubBackend.command("/flow/v1_0/user/getMyWalletX");

        // Chooses the second preset amount; the position and id arguments are both 1.
        amounts.performItemClick(null, 1, 1);
        recharge.findViewById(R.id.tv_pay_recharge).performClick();
        // Paying through the online channel ends with the cancelled-payment toast.
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled payment starts no further screen.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        // The wallet reply must match the earlier one exactly, so no balance or record changed.
        assertTrue(StubBackend.command("/flow/v1_0/user/getMyWalletX").equals(wallet));
    }

    @Test
    public void theBalanceDetailsOpenFromTheWalletAndFilterByType() {
        Activity wallet = page(MyWalletFragment.class);
        wallet.findViewById(R.id.tv_item_balance_list).performClick();
        // The details page opens as another NewPageActivity, named by its fragment class.
        Intent started = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BalanceLIstFragment.class.getName(), started.getStringExtra("fragmentName"));
        Activity details = Robolectric.buildActivity(NewPageActivity.class, started).setup().get();
        TextView title = details.findViewById(R.id.title);
        // The details start on the consumption records.
        assertEquals("消费记录", title.getText().toString());

        details.findViewById(R.id.type).performClick();
        // Idling the main looper lets the type dialog show and its list lay out before its rows
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.speech_speed_recyc);
        // Position 2 of the dialog's list switches the title to the recharge records.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "充值记录".contentEquals(title.getText()));
    }

    private static Activity page(Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragmentName", fragment.getName()).putExtra("intent_back", "");
        return Robolectric.buildActivity(NewPageActivity.class, intent).setup().get();
    }
}
