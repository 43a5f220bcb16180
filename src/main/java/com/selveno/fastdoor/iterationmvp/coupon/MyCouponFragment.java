/*
 * Coupon screen view: onCreate reads order figures and a selection mode from the host Activity's
 * intent and builds a MyCouponPresenter, which registers itself through setPresenter. After
 * onInitView binds the views, onActivityCreated starts the presenter, which then drives the
 * fragment through the IView calls: show the no-coupon button, build the two-page pager, fill the
 * lists, and return a result to the Activity. The pager adapter is shared state and must exist
 * before setCouponList runs.
 */
package com.selveno.fastdoor.iterationmvp.coupon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iterationmvp.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 重构我的优惠券页面
 *
 */
public class MyCouponFragment extends BaseMvpFragment implements MyCouponContract.IView {

    /**
     * Coupon id returned when the user picks no coupon, and the selection used when the screen
     * only displays coupons.
     */
    public static final int COUPON_ID_USE_NONE = -1;
    public static final String KEY_CURRENT_ID = "key_current_id";
    public static final String KEY_CATEGORY = "key_category";
    public static final String KEY_NEED_RESULT = "key_need_result";
    public static final String KEY_ORDER_FEE = "key_order_fee";
    public static final String KEY_SHIP_EXPENSE = "key_ship_expense";
    public static final String KEY_COUPON_TITLE = "coupon_title";
    public static final String KEY_COUPON_ID = "coupon_id";
    public static final String KEY_COUPON_AMOUNT = "coupon_amount";
    public static final String TITLE = "优惠券";
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView useNoneView;
    private MyCouponPagerAdapter adapter;
    private MyCouponContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras missing from the intent fall back to 0, false, -1 and 0.
        Intent intent = getActivity().getIntent();
        float shipExpense = intent.getFloatExtra(KEY_SHIP_EXPENSE, 0);
        float orderFee = intent.getFloatExtra(KEY_ORDER_FEE, 0);
        boolean needResult = intent.getBooleanExtra(KEY_NEED_RESULT, false);
        int currentIndex = intent.getIntExtra(KEY_CURRENT_ID, -1);
        int category = intent.getIntExtra(KEY_CATEGORY, 0);

        // The instance is not stored here; its constructor calls setPresenter on this fragment.
        new MyCouponPresenter(shipExpense, orderFee, currentIndex, needResult, category, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so tabLayout and viewPager are bound before start asks for
        // initAdapter.
        mPresenter.start(getActivity());
    }

    @Override
    public void setPresenter(MyCouponContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setUseNoneViewVisible(boolean isVisible) {
        // The button lives in NewPageActivity's right menu, so any other host only gets a log
        // entry.
        if (!(getActivity() instanceof NewPageActivity)) {
            Logger.e("you should use this fragment when you need invoke this method.");
            return;
        }

        // The button is built only while it is absent, so repeated true calls do not add it again.
        if (isVisible && useNoneView == null) {
            useNoneView = new TextView(getActivity());
            useNoneView.setText("不使用优惠券");
            useNoneView.setTextColor(ResUtil.getColor(R.color.qf_8a));
            useNoneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            useNoneView.setOnClickListener(this);

            List<View> rightViews = new ArrayList<>();
            rightViews.add(useNoneView);
            ((NewPageActivity) getActivity()).setRightMenuViews(rightViews);
        } else if (!isVisible && useNoneView != null) {
            ((NewPageActivity) getActivity()).setRightMenuViews(null);
            // Dropping the view lets a later true call build a fresh button after the menu was
            // cleared.
            useNoneView = null;
        }
    }

    @Override
    public void initAdapter(int currentSelect, MyCouponPagerAdapter.OnCouponClickListener presenter) {
        adapter = new MyCouponPagerAdapter(getActivity(), null, null, currentSelect, presenter);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onInitView(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void setCouponList(List<Coupon> valid, List<Coupon> overdue) {
        // Needs the adapter from initAdapter; the presenter calls that in start before it loads
        // the list.
        adapter.replaceDataList(valid, overdue);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgressDialog() {
        // The helper returns the dialog to keep, which is passed back to it on the next call.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, getActivity());
    }

    @Override
    public void dismissProgressDialog() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    public void toast(String msg) {
        Tips.tipShort(msg);
    }

    @Override
    public void setOkAndFinish(int couponID, float amount, String title) {
        Intent intent = new Intent();

        intent.putExtra(KEY_COUPON_TITLE, title);
        intent.putExtra(KEY_COUPON_ID, couponID);
        intent.putExtra(KEY_COUPON_AMOUNT, amount);

        // The extras use KEY_COUPON_TITLE, KEY_COUPON_ID and KEY_COUPON_AMOUNT; for the no-coupon
        // choice they are an empty title, id -1 and amount 0.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // Only the no-coupon button is handled; other clicks are ignored.
        if (v == useNoneView) {
            mPresenter.useNoneCoupon();
        }
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_my_coupon;
    }
}
