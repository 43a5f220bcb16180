/*
 * A payment bar shows the amount still to pay after a coupon, plus two description lines and a
 * confirm button. The order amount and the coupon are set separately, and each setter recomputes
 * the shown amount through one shared calculation. The button stays disabled from construction
 * until activated() is called, and clearAll disables it again.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.CounpType;
import com.selveno.fastdoor.views.NoDoubleClickListener;

public class OrderWedigtDrdPayment extends LinearLayout {
    private Button mBtnConfirm;

    private TextView mTvAmount;
    private TextView mTvDescTop;
    private TextView mTvDescBottom;

    private float amount;
    private float couponAmount;

    /**
     * -1 means no coupon has been applied.
     */
    private int couponId = -1;
    private int typeId = -1;
    private float maxDiscountAmt;


    /**
     * Last payable amount shown, never below 0; it stays 0 until one of the setters runs.
     */
    private float showAmount;

    public void setOnCommitClickedListener(OnCommitClickedListener onCommitClickedListener) {
        this.onCommitClickedListener = onCommitClickedListener;
    }

    OnCommitClickedListener onCommitClickedListener;


    public interface OnCommitClickedListener {
        void onClick();
    }

    public OrderWedigtDrdPayment(Context context) {
        super(context);
    }

    public OrderWedigtDrdPayment(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_payment_drd, this);
        initView();
    }


    private void initView() {
        mTvAmount = findViewById(R.id.tv_amount);
        mTvDescTop = findViewById(R.id.tv_desc_top);
        mTvDescBottom = findViewById(R.id.tv_desc_bottom);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        // Taps go to onNoDoubleClick instead of onClick, and are passed on only when a listener is
        // set.
        mBtnConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (onCommitClickedListener != null) {
                    onCommitClickedListener.onClick();
                }
            }
        });

        setViewEnable(false);
    }

    private void setViewEnable(boolean isEnable) {
        mBtnConfirm.setEnabled(isEnable);
    }


    public void activated() {
        setViewEnable(true);
    }


    public void setAmount(float amount) {
        // Negative amounts are clamped to 0 before storing.
        if (amount < 0) {
            amount = 0;
        }
        this.amount = amount;
        refreshAmount();
    }

    public void setCouponAmount(int couponId, float couponAmount, int couponTypeId, float maxDiscountAmt) {
        this.couponId = couponId;
        this.typeId = couponTypeId;
        this.maxDiscountAmt = maxDiscountAmt;
        // Clamping to 0 means a cleared coupon leaves the amount unchanged.
        if (couponAmount < 0) {
            couponAmount = 0;
        }
        this.couponAmount = couponAmount;
        refreshAmount();
    }

    private void refreshAmount() {
        // Example of a discount coupon: amount 50, rate 0.8 gives 10, capped at maxDiscountAmt 5,
        // so 45 is shown. A fixed coupon of 10 on an amount of 8 gives −2, which is clamped to 0.
        if (typeId == CounpType.COUNP_DISCOUNT.type) {
            float canDisAmount = amount * (1 - couponAmount);
            showAmount = amount - (canDisAmount > maxDiscountAmt ? maxDiscountAmt : canDisAmount);
        } else {
            showAmount = amount - couponAmount;
        }
        if (showAmount < 0) {
            showAmount = 0;
        }
        mTvAmount.setText("¥" + showAmount);
    }


    public float getAmount() {
        return amount;
    }

    public int getCouponId() {
        return couponId;
    }

    public float getShowAmount() {
        return showAmount;
    }

    public void setDesc(String topDesc, String bottomDesc) {
        if (!TextUtils.isEmpty(topDesc)) {
            mTvDescTop.setText(topDesc);
        } else {
            mTvDescTop.setText("");
        }
        if (!TextUtils.isEmpty(bottomDesc)) {
            mTvDescBottom.setText(bottomDesc);
        } else {
            mTvDescBottom.setText("");
        }
    }

    /**
     * Only the amount, the texts and the button are reset; couponId, typeId, couponAmount and
     * showAmount keep their values.
     */
    public void clearAll() {
        amount = 0;
        mTvAmount.setText("¥" + amount);
        setDesc("", "");
        mBtnConfirm.setEnabled(false);
    }

    public static final int REQUEST_CODE = 18131334;
}
