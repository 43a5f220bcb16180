/*
 * Shows the amount to pay for an order, the coupon discount, a status badge and a multiplier, and
 * forwards confirm taps to a listener. Amounts are kept in hundredths and divided by 100 only for
 * display; setPriceData, setTipsAmount, clearAmount and the coupon result all end in reCalculate,
 * which derives needPayAmount and refreshes the labels. Tapping the payment row opens a fee-detail
 * page through the fragment given to activated. The coupon picked there comes back only if the
 * host forwards its result to onActivityResult. The row does nothing until both a fragment and
 * price data have been set.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.GetPricev20Desc;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
import com.selveno.fastdoor.iteration.fragment.pushorder.OrderPaymentDetailFragment;

import java.util.HashMap;
import java.util.Map;

public class OrderWidgetPayment extends LinearLayout implements View.OnClickListener, OrderAction {
    private static final int AMOUNT_UNIT = 100;
    private static final String ENDTEXT = "元";
    public static final int REQUESTCODE = 110;
    private static final String STARTTEXT = "需支付";
    private static final String USETICKET = "使用优惠券 已减";
    /**
     * Base fee in hundredths, taken from priceData.exp.
     */
    private double amount;
    private int currentSkillId;
    Fragment fragment;
    private int imgStatus;
    private LatLng latLngEnd;
    private LatLng latLngStart;
    private Button mBtnConfirm;
    private ImageView mImgStatus;
    private RelativeLayout mRlImgStatus;
    private RelativeLayout mRlPayment;
    private TextView mTextAmount;
    private TextView mTextTicket;
    private TextView mTvMul;
    /**
     * Derived value written only by reCalculate and clearAmount; read it through getPayAmount.
     */
    private double needPayAmount;
    OnCommitClickedListener onCommitClickedListener;
    GetPricev20Response.DataEntity.Datas priceData;
    private double ticketAmount;
    private int ticketId;
    private String ticketName;
    private double tipAmount;
    /**
     * When false, the coupon setters store 0, -1 and an empty name instead of the given values;
     * onActivityResult recomputes it from the returned coupon id.
     */
    private boolean isUseTicket = true;
    private boolean isUseCar = false;

    public interface OnCommitClickedListener {
        void onClick();
    }

    public OrderWidgetPayment(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_payment, this);
        initView();
    }

    public OrderWidgetPayment(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_payment, this);
        initView();
    }

    private void initView() {
        this.mRlPayment = (RelativeLayout) findViewById(R.id.rl_payment);
        this.mImgStatus = (ImageView) findViewById(R.id.img_status);
        this.mRlImgStatus = (RelativeLayout) findViewById(R.id.rl_status);
        this.mTvMul = (TextView) findViewById(R.id.tv_status_mul);
        this.mTextAmount = (TextView) findViewById(R.id.tv_amount);
        this.mTextTicket = (TextView) findViewById(R.id.tv_ticket);
        this.mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        this.mRlPayment.setOnClickListener(this);
        this.mBtnConfirm.setOnClickListener(this);
        // Runs before any price arrives, so the label starts as "需支付0.0元".
        setAmountText(this.amount);
    }

    private void setViewEnable(boolean enable) {
        this.mRlPayment.setEnabled(enable);
    }

    public void setOnCommitClickedListener(OnCommitClickedListener onCommitClickedListener) {
        this.onCommitClickedListener = onCommitClickedListener;
    }

    public void setPriceData(GetPricev20Response.DataEntity.Datas priceData) {
        // Null price data disables the row but keeps the earlier priceData and amounts.
        if (priceData == null) {
            setViewEnable(false);
            return;
        }
        setViewEnable(true);
        this.priceData = priceData;
        setAmount(priceData.exp);
        // Coupon values go through setters that zero them while isUseTicket is false; with no
        // coupon, amount, id and name reset to 0, -1 and "".
        if (priceData.cp != null) {
            this.ticketAmount = priceData.cp.cpa;
            this.ticketId = priceData.cp.cpid;
            this.ticketName = priceData.cp.cpn;
            setTicket(this.ticketAmount);
            setTicketId(this.ticketId);
            setTicketName(this.ticketName);
            return;
        }
        setTicket(0.0d);
        setTicketId(-1);
        setTicketName("");
    }

    public void setUseCar(boolean isUseCar) {
        this.isUseCar = isUseCar;
    }

    public void setCurrentSkillId(int currentSkillId) {
        this.currentSkillId = currentSkillId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_payment) {
            // Taps on the row are ignored until price data exists; otherwise the tip entry in the
            // fee list is refreshed before the detail page opens.
            if (this.priceData == null) {
                return;
            }
            setTipsData();
            startOrderFeeDetailFragment();
        } else if (v.getId() == R.id.btn_confirm && this.onCommitClickedListener != null) {
            this.onCommitClickedListener.onClick();
        }
    }

    /**
     * The tip is kept, so the amount to pay afterwards equals the tip; a tip of 500 shows
     * "需支付5.0元".
     */
    public void clearAmount() {
        this.amount = 0.0d;
        this.needPayAmount = 0.0d;
        this.ticketAmount = 0.0d;
        reCalculate();
    }

    /**
     * Drops the existing "加小费" entries from the fee list and, for a positive tip, adds one shown
     * in display units; a tip of 300 becomes "3.0元".
     */
    private void setTipsData() {
        if (this.priceData != null && this.priceData.d != null) {
            for (int i = 0; i < this.priceData.d.size(); i++) {
                if (this.priceData.d.get(i).dh.contains("加小费")) {
                    this.priceData.d.remove(i);
                }
            }
            if (this.tipAmount > 0.0d) {
                GetPricev20Desc vipFee = new GetPricev20Desc();
                vipFee.dh = "加小费";
                vipFee.dv = (this.tipAmount / 100.0d) + "元";
                this.priceData.d.add(vipFee);
            }
        }
    }

    private void setAmount(double amount) {
        this.amount = amount;
        reCalculate();
    }

    private void setTicket(double ticketAmount) {
        if (this.isUseTicket) {
            this.ticketAmount = ticketAmount;
        } else {
            this.ticketAmount = 0.0d;
        }
        reCalculate();
    }

    public void setTicketName(String ticketName) {
        if (this.isUseTicket) {
            this.ticketName = ticketName;
        } else {
            this.ticketName = "";
        }
    }

    public double getTicketAmount() {
        return this.ticketAmount;
    }

    private void setTicketId(int ticketId) {
        if (this.isUseTicket) {
            this.ticketId = ticketId;
        } else {
            this.ticketId = -1;
        }
    }

    public int getTicketId() {
        return this.ticketId;
    }

    public void setTipsAmount(double tipAmount) {
        this.tipAmount = tipAmount;
        reCalculate();
    }

    public double getPayAmount() {
        return this.needPayAmount;
    }

    public double getAmount() {
        return this.amount;
    }

    private void reCalculate() {
        // Amount minus coupon plus tip. For 2500, 500 and 200 this gives 2200, shown as "需支付22.0元"
        // with the coupon line "使用优惠券 已减5.0元". A 3000 coupon on a 2500 amount with no tip goes to
        // -500 and is clamped to 0.
        this.needPayAmount = (this.amount - this.ticketAmount) + this.tipAmount;
        if (this.needPayAmount < 0.0d) {
            this.needPayAmount = 0.0d;
        }
        setAmountText(this.needPayAmount / 100.0d);
        setTicketText(this.ticketAmount / 100.0d);
    }

    private void setAmountText(double amount) {
        if (amount < 0.0d) {
            amount = 0.0d;
        }
        // Java's double-to-string conversion always prints a decimal part, so 22 shows as "22.0".
        SpannableString amountspan = new SpannableString(STARTTEXT + amount + ENDTEXT);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#4EB97B"));
        // The spans start after the STARTTEXT prefix; the size span covers only the number, while
        // the colour also covers "元".
        amountspan.setSpan(new RelativeSizeSpan(1.2f), STARTTEXT.length(), (STARTTEXT + amount).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        amountspan.setSpan(fcs, STARTTEXT.length(), amountspan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.mTextAmount.setText(amountspan);
    }

    private void setTicketText(double dticketAmount) {
        if (dticketAmount > 0.0d) {
            // The coupon line appears only for a positive amount.
            this.mTextTicket.setVisibility(View.VISIBLE);
            this.mTextTicket.setText(USETICKET + dticketAmount + ENDTEXT);
            return;
        }
        this.mTextTicket.setVisibility(View.GONE);
    }

    public void setImgStuAndMul(int status, float mul) {
        setImgStatus(status);
        // Status 3 hides the multiplier; any other status shows it, e.g. 1.5f as "x1.5".
        if (status == 3) {
            this.mTvMul.setVisibility(View.GONE);
        } else {
            setMul(mul);
        }
    }

    private void setImgStatus(int status) {
        this.imgStatus = status;
        setImageResource(status);
    }

    private void setMul(float mul) {
        this.mTvMul.setVisibility(View.VISIBLE);
        this.mTvMul.setText("x" + mul);
    }

    public void activated(Fragment f) {
        if (f != null) {
            this.fragment = f;
        }
    }

    private void setImageResource(int status) {
        // Keys 0, 1, 2, 3, 5 and 6 have badges; any other status, 4 included, hides the badge
        // container.
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0, R.drawable.img_order_state_bad);
        map.put(1, R.drawable.img_order_state_holiday);
        map.put(2, R.drawable.img_order_state_hot);
        map.put(3, R.drawable.img_order_state_night);
        map.put(5, R.drawable.img_order_state_rain);
        map.put(6, R.drawable.img_order_state_sun);
        if (map.get(status) != null) {
            this.mRlImgStatus.setVisibility(View.VISIBLE);
            this.mImgStatus.setVisibility(View.VISIBLE);
            this.mImgStatus.setImageResource(map.get(status));
            return;
        }
        this.mRlImgStatus.setVisibility(View.GONE);
    }

    public void setLatLngStart(LatLng latLngStart) {
        this.latLngStart = latLngStart;
    }

    public void setLatLngEnd(LatLng latLngEnd) {
        this.latLngEnd = latLngEnd;
    }

    private void startOrderFeeDetailFragment() {
        if (this.fragment != null) {
            // With no fragment set through activated, the tap opens nothing.
            Intent it = new Intent(this.fragment.getActivity(), NewPageActivity.class);
            it.putExtra("intent_back", "订单费用");
            it.putExtra("intent_show_right", true);
            it.putExtra("intent_right", "计价规则");
            it.putExtra("fragmentName", OrderPaymentDetailFragment.class.getName());
            it.putExtra("price_response", this.priceData);
            it.putExtra("currentskillid", this.currentSkillId);
            it.putExtra("tipsamount", this.tipAmount);
            it.putExtra("LatLngStart", this.latLngStart);
            it.putExtra("LatLngEnd", this.latLngEnd);
            it.putExtra("isUseTicket", this.isUseTicket);
            it.putExtra("isUseCar", this.isUseCar);
            it.putExtra("coupon_title", this.ticketName);
            it.putExtra("coupon_id", this.ticketId);
            // The coupon amount is sent in display units, i.e. divided by 100, while the other
            // amounts such as tipsamount go in hundredths.
            it.putExtra("coupon_amount", this.ticketAmount / 100.0d);
            // The result comes back through the fragment and must be passed on to
            // onActivityResult, where REQUESTCODE is checked.
            this.fragment.startActivityForResult(it, REQUESTCODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null data with this request code updates the coupon.
        if (data != null && requestCode == REQUESTCODE) {
            this.ticketName = data.getStringExtra("coupon_title");
            this.ticketId = data.getIntExtra("coupon_id", -1);
            // The returned coupon amount is read as a float and scaled back to hundredths, so 5.0
            // becomes 500.
            this.ticketAmount = data.getFloatExtra("coupon_amount", 0.0f) * 100.0f;
            // Set before setTicket and setTicketId, so a returned id of zero or less zeroes both
            // the amount and the id; the name keeps the returned value.
            this.isUseTicket = this.ticketId > 0;
            setTicket(this.ticketAmount);
            setTicketId(this.ticketId);
        }
    }
}
