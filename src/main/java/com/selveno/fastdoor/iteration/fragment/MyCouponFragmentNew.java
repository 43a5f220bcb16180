/*
 * Shows the user's coupons and lets them redeem a code. When opened from an order page, it returns
 * the chosen coupon to the caller. onCreate reads the launch flags from the host activity's
 * intent, and onViewCreated binds the views. Every onResume fetches the list from the server, and
 * refreshList splits the reply into usable and expired coupons, building the adapter once and only
 * notifying it afterwards. In the "from my" mode the list ends with a footer that opens the
 * expired coupons on a new page; otherwise item clicks compute the real discount and finish the
 * activity with that coupon as the result.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.CounpType;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.CouponListAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.GetMyCouponListBean;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 优惠券
 */

public class MyCouponFragmentNew extends BaseFragment implements View.OnClickListener, CouponListAdapter.onItemClickedListener {

    public static final String TITLE = "优惠券";

    public static final String SELECT_COUPON = "select_coupon";

    public static final String KEY_CATEGORY = "key_category"; //订单类型
    /**
     * Set from KEY_FROM_MY. It decides whether the use-none entry appears, whether the footer is
     * added, whether item clicks do anything, and which stype is sent (0 when true, 1 otherwise).
     */
    private boolean flagFromMySpical = false;   //从我的页面跳转过来的, fasle,则从下单页面

    public static final int COUPON_ID_USE_NONE = -1;    //不使用优惠券

    public static final String KEY_ORDER_AMOUNT = "order_amount";
    public static final String KEY_FROM_MY = "key_from_my";
    public static final String KEY_COUPON_AMOUNT = "coupon_amount";
    public static final String KEY_COUPON_ID = "coupon_id";
    public static final String KEY_COUPON_TITLE = "coupon_title";
    /**
     * Order total from KEY_ORDER_AMOUNT, 0 when absent. It is only used to compute percentage
     * discounts in onItemClicked.
     */
    private float mOrderAmount;

    private LinearLayout mLlNoData;
    private TextView mTvUseNone;
    private EditText mEtExchangeCoupon;
    private Button mBtnExchange;

    private List<Coupon> mCouponList = new ArrayList<>();
    /**
     * Holds the flag 0 coupons. It is passed whole to the expired page, so it must be an ArrayList
     * for putParcelableArrayListExtra.
     */
    private ArrayList<Coupon> mInvlideCouponList = new ArrayList<>();
    private CouponListAdapter listAdapter;
    private HeaderAndFooterWrapper adapterWithFooter;
    private TextView footerView;
    private RecyclerView mRvCoupon;
    private View rootView;
    private int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the host activity's intent, not fragment arguments, so these extras must be put on
        // the activity that hosts this fragment. category defaults to -1 and is sent to the server
        // as is.
        Intent intent = getActivity().getIntent();
        if (intent!=null){
            flagFromMySpical = intent.getBooleanExtra(KEY_FROM_MY, false);
            category = intent.getIntExtra(KEY_CATEGORY, -1);
            mOrderAmount = intent.getFloatExtra(KEY_ORDER_AMOUNT, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_my_coupon_new, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
        // The footer must exist before the first refreshList, which only runs after the network
        // reply to the request started in onResume.
        initFooter();
    }

    private void initFooter() {
        footerView = new TextView(getActivity());
        footerView.setText("查看过期优惠券 >");
        footerView.setTextSize(14);
        footerView.setTextColor(ResUtil.getColor(R.color.qf_49));
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, DipUtils.dip2px(getContext(), 16), 0, DipUtils.dip2px(getContext(), 16));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInvalidCouponPage();
            }
        });
    }

    private void startInvalidCouponPage() {
        Intent intent=new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "过期优惠券");
        intent.putExtra("fragmentName", MyInvalidCouponFragmen.class.getName());
        // Hands over the expired coupons from the latest refresh. MyInvalidCouponFragmen reads
        // them from its own activity intent under the same key.
        intent.putParcelableArrayListExtra(MyInvalidCouponFragmen.COUPON_LIST, mInvlideCouponList);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        mEtExchangeCoupon = rootView.findViewById(R.id.et_exchange_coupon);
        mBtnExchange = rootView.findViewById(R.id.btn_exchange);
        mLlNoData = rootView.findViewById(R.id.ll_nodata);
        mTvUseNone = rootView.findViewById(R.id.tv_use_none);
        mTvUseNone.setVisibility(flagFromMySpical?View.GONE: View.VISIBLE);
        mRvCoupon = rootView.findViewById(R.id.rv_coupon);
        mRvCoupon.setLayoutManager(new LinearLayoutManager(mActivity));
        mBtnExchange.setOnClickListener(this);
        mTvUseNone.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the expired page or another screen reloads the
        // list.
        getCouponList(flagFromMySpical ? 0:1, category);
    }

    /**
     * 获取卡券列表
     * @param stype 是不是从下单页面优惠券列表跳转过来的， 1是，其他不是
     */
    private void getCouponList(int stype, int category) {
        NetApi.getMyCouponListNew(stype, category, new BaseFDHandler<GetMyCouponListBean>(getActivity()) {
            @Override
            protected void onSuccess(GetMyCouponListBean response, String responseJson) {
                if (response != null && response.getData() != null) {
                    if (response.getData().getData() != null ) {
                        refreshList(response.getData().getData());
                    }
                }
            }
            @Override
            protected void onFailure() {
                super.onFailure();
            }
        });
    }

    /**
     * 获得分类后的数据展示
     * @param couponList
     */
    private void refreshList(ArrayList<Coupon> couponList) {
        // Both lists are cleared and refilled in place because the adapter was built on this
        // mCouponList instance; assigning a new list would leave the adapter showing the old one.
        mCouponList.clear();
        mInvlideCouponList.clear();
        for (Coupon coupon : couponList) {
            // Flag 0 goes to the expired list. Flags 1 and 2 both stay in the main list, where a
            // flag 2 coupon is shown but refused on click.
            if (coupon.getFlag() == 0) {
                mInvlideCouponList.add(coupon);
            } else {
                mCouponList.add(coupon);
            }
        }
        // Only the usable coupons are shown in reverse server order; the expired list keeps server
        // order.
        Collections.reverse(mCouponList);
        // The empty view follows the whole reply, counting expired coupons too.
        mLlNoData.setVisibility(couponList.size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter, the wrapper, and the choice between footer and click listener are set up
        // only on the first reply. Later replies just notify the wrapper.
        if (listAdapter == null) {
            listAdapter = new CouponListAdapter(getActivity(), mCouponList);
            adapterWithFooter = new HeaderAndFooterWrapper(listAdapter);
            if (flagFromMySpical){ //我的页面, 显示footer
                adapterWithFooter.addFootView(footerView);
            }else {
                listAdapter.setOnItemClickedListener(this);
            }
            mRvCoupon.setAdapter(adapterWithFooter);
        } else {
            adapterWithFooter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_exchange) {
            String code = mEtExchangeCoupon.getText().toString().trim();
            // Blank or whitespace-only input is rejected locally with a tip and no request is
            // sent.
            if (TextUtils.isEmpty(code)) {
                Tips.tipShort("请输入兑换码");
                return;
            }
            getCouponByCode(code);
        } else if (i == R.id.tv_use_none) {
            // Finishes with RESULT_OK but no SELECT_COUPON extra, which lets the caller tell that
            // no coupon was chosen.
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void getCouponByCode(String code) {
        NetApi.getCouponByCode(code, new BaseFDHandler<BaseResponse>(getActivity()) {
            @Override
            protected void onSuccess(BaseResponse response, String responseJson) {
                // After a successful redeem, the list is fetched again with the same stype and
                // category so the new coupon appears, and the input is cleared.
                getCouponList(flagFromMySpical ? 0:1, category);
                mEtExchangeCoupon.setText("");
            }
            @Override
            protected void onFailure() {
                super.onFailure();
            }
        });
    }

    @Override
    public void onItemClicked(int position, Coupon coupon) {
        //0-我的优惠券进入, 那不处理
        if (flagFromMySpical){
            return;
        }

        //couponList正常应该不会为空
        if (coupon == null) {
            return;
        }

        //Real_coupon_amount-重新计算折扣金额
        if (coupon.getType_id() == CounpType.COUNP_DISCOUNT.type) {
            // US symbols keep '.' as the decimal separator, so Float.parseFloat can read the text
            // back in any device locale. The format-then-parse round trip rounds the amount to two
            // places.
            DecimalFormat decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            // Here coupon_amount is a rate. For example, an order of 50 with rate 0.8 gives 50 *
            // 0.2 = 10, formatted "10.00", and with a discount_max of 8 the real amount becomes 8.
            // Below 1 the pattern drops the leading zero (".50"), which parseFloat still accepts.
            float realAmount = Float.parseFloat(decimalFormat
                    .format(mOrderAmount * (1 - (coupon.getCoupon_amount()))));
            coupon.setReal_coupon_amount(realAmount>coupon.getDiscount_max()?coupon.getDiscount_max():realAmount);
        }else {
            // For other coupon types, coupon_amount is used directly as the amount taken off.
            coupon.setReal_coupon_amount(coupon.getCoupon_amount());
        }

        // The real amount is already set at this point, even for coupons refused below. Flags 0
        // and 2 show the server's reason and keep the page open, flag 1 returns the coupon, and
        // any other flag does nothing.
        switch (coupon.getFlag()) {
            case 0: //不可用
            case 2: //这次不可用
                Tips.tipShort(coupon.getReason());
                break;
            case 1:  //优惠券列表点击
                Intent intent = new Intent();
                intent.putExtra(SELECT_COUPON, coupon);
                // If the fragment is no longer attached, getActivity() is null and no result is
                // set.
                if (getActivity()!=null){
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }
    }
}
