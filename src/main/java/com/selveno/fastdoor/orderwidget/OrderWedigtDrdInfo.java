/*
 * Combines a goods name field, a weight field, a remark row and a coupon row into one order form,
 * and reports weight and coupon changes to listeners. Tapping the remark or coupon row opens
 * NewPageActivity through the fragment given to activated(), so activated() must run before either
 * tap. The host must pass its onActivityResult calls into this widget, which writes back the
 * remark or stores the chosen coupon. The coupon text is recomputed whenever the order amount or
 * the coupon changes.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.CounpType;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.fragment.MyCouponFragmentNew;
import com.selveno.fastdoor.iteration.fragment.pushorder.InputRemarkFragment;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;

public class OrderWedigtDrdInfo extends LinearLayout implements OrderAction {

    /**
     * Request code for the remark page; onActivityResult tells the two pages apart by this value
     * and REQUEST_CODE_COUPON.
     */
    public static final int REQUEST_CODE = 1958;

    OnCouponAmountChangedListener onCouponAmountChangedListener;

    OnGoodsWeightChangedListener onGoodsWeightChangedListener;
    private EditText mEtGoodName;

    private EditText mEtGoodWeight;

    private TextView mTvRemark;

    private TextView mTvCouponDesc;

    private float mOrderAmount;
    //用于判断折扣
    private float mMaxDiscountAmt;

    /**
     * Coupon value kept so that setmOrderAmount can redo the text; -1 after clearing, which blanks
     * it.
     */
    private float mCounpAmount;
    /**
     * Stored as a float but compared against the integer CounpType.COUNP_DISCOUNT.type; -1 means
     * no coupon.
     */
    private float mCounpType;

    private Fragment fragment;

    private Coupon mCoupon;

    private boolean flagStartCounpFrag=false;

    public interface OnCouponAmountChangedListener {
        void onCouponAmountChanged(int couponId, float couponAmount, int typeId, float maxDiscountAmt);
    }

    public void setOnGoodsWeightChangedListener(OnGoodsWeightChangedListener onGoodsWeightChangedListener) {
        this.onGoodsWeightChangedListener = onGoodsWeightChangedListener;
    }

    public void setOnCouponAmountChangedListener(OnCouponAmountChangedListener onCouponAmountChangedListener) {
        this.onCouponAmountChangedListener = onCouponAmountChangedListener;
    }

    public interface OnGoodsWeightChangedListener {
        void onGoodsWeightChanged(float weight);
    }

    public OrderWedigtDrdInfo(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the views that the getters and listeners
     * use.
     */
    public OrderWedigtDrdInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_wedigt_drd, this);
        initView();

    }

    private void initView() {
        mEtGoodName = findViewById(R.id.et_good_name);
        mEtGoodWeight = findViewById(R.id.et_good_weight);
        mTvRemark = findViewById(R.id.tv_remark);
        mTvCouponDesc = findViewById(R.id.tv_coupon_desc);


        mTvRemark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startInputActivity();
            }
        });

        mTvCouponDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startCouponActivity();
            }
        });

        initGoodsWeightListener();
    }

    private void initGoodsWeightListener() {
        // The default weight is set before the watcher is added, so it does not send a weight
        // change.
        mEtGoodWeight.setText("1");
        mEtGoodWeight.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit sends the parsed weight, so clearing the field sends 0.
                if (onGoodsWeightChangedListener != null) {
                    onGoodsWeightChangedListener.onGoodsWeightChanged(getGoodsWeight());
                }
            }
        });
    }


    public void activated(Fragment fragment) {
        // A null argument is ignored and keeps any fragment stored earlier.
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    public String getRemark() {
        return mTvRemark.getText().toString();
    }

    public float getGoodsWeight() {
        String goodsWeightTextStr = mEtGoodWeight.getText().toString();
        float weight;

        // Text that does not parse gives 0; for example "" or "abc" gives 0 and "2.5" gives 2.5.
        try {
            weight = Float.parseFloat(goodsWeightTextStr);
        } catch (Exception e) {
            weight = 0;
        }

        return weight;
    }

    public String getGoodsName() {
        return mEtGoodName.getText().toString();
    }


    private void startInputActivity() {
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "订单备注");
        intent.putExtra("intent_right", "确定");
        intent.putExtra("intent_show_right", true);
        // Sends the current remark so the input page can open prefilled; the edited text comes
        // back as "result_text".
        intent.putExtra("TAKE_TEXT", getRemark());
        intent.putExtra("fragmentName", InputRemarkFragment.class.getName());
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public final static int REQUEST_CODE_COUPON = 1959;
    private void startCouponActivity() {
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "优惠券");
        intent.putExtra("fragmentName", MyCouponFragmentNew.class.getName());
        // Category value handed to the coupon list page.
        intent.putExtra("key_category", 5000);
        fragment.startActivityForResult(intent, REQUEST_CODE_COUPON);
    }

    public boolean isCheckedOk() {
        String goodsWeight = mEtGoodWeight.getText().toString();
        // Only empty text is rejected; non-numeric text passes here and is read as 0 by
        // getGoodsWeight.
        if (TextUtils.isEmpty(goodsWeight)) {
            Tips.tipShort("请输入物品重量");
            return false;
        }

        return true;
    }

    public void setmOrderAmount(float orderAmount) {
        mOrderAmount = orderAmount;
        // Uses the stored coupon value so a discount coupon is worked out again against the new
        // order amount.
        refreshCouponDesc(mCounpAmount);
    }

    public void refreshCouponDesc(float couponAmount) {
        // For a discount coupon, couponAmount is a rate; the saving is amount × (1 − rate), capped
        // at mMaxDiscountAmt. Example: order 50, rate 0.8 gives 10, and a cap of 5 shows 5.0.
        if(mCounpType==CounpType.COUNP_DISCOUNT.type){
            float canDisAmount=mOrderAmount*(1-couponAmount);
            couponAmount=canDisAmount>mMaxDiscountAmt?mMaxDiscountAmt:canDisAmount;
        }
        // The -1 value set when a coupon is cleared falls to the else branch and blanks the text.
        if (couponAmount >= 0) {
            mTvCouponDesc.setText("—"+couponAmount+"元");
        } else {
            mTvCouponDesc.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String result = data.getStringExtra("result_text");
                // A missing "result_text" extra gives null, which sets empty text.
                mTvRemark.setText(result);
            }
        } else if (requestCode == REQUEST_CODE_COUPON) {
            if (data != null) {
                mCoupon = data.getParcelableExtra("select_coupon");
                // Without a coupon in the result, the fields are reset and the listener is sent -1
                // for the id and type and 0 for the amounts.
                if (mCoupon != null) {
                    // The fields are stored before refreshing so that refreshCouponDesc reads the
                    // new coupon type and cap.
                    mMaxDiscountAmt=mCoupon.getDiscount_max();
                    mCounpAmount=mCoupon.getCoupon_amount();
                    mCounpType=mCoupon.getType_id();
                    refreshCouponDesc(mCoupon.getCoupon_amount());
                    if (onCouponAmountChangedListener != null) {
                        onCouponAmountChangedListener.onCouponAmountChanged(
                                mCoupon.getCoupon_id(), mCoupon.getCoupon_amount(),
                                mCoupon.getType_id(), mCoupon.getDiscount_max());
                    }
                } else {
                    mMaxDiscountAmt=0;
                    mCounpAmount=-1;
                    mCounpType=-1;
                    mTvCouponDesc.setText("");
                    if (onCouponAmountChangedListener != null) {
                        onCouponAmountChangedListener.onCouponAmountChanged(
                                -1, 0, -1, 0);
                    }
                }

            }
        }
    }
}
