/*
 * Shows an order's two address blocks, a take side and a receiver side, each with a tappable phone
 * line, all inflated into this LinearLayout. setServiceType chooses from a skill id whether the
 * take block appears and which labels are used. setTakeInfo and setReceiverInfo fill in the texts
 * and store the raw phone numbers. Tapping a phone line dials the stored number through
 * FdUtils.call, so the name shown in front of it is never part of the dialed string.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.FdUtils;

public class OrderDetailAddressLayout extends LinearLayout implements View.OnClickListener {

    //帮我买
    public static final int CATEGORY_BUY = 1009;
    //帮我做
    public static final int CATEGORY_DO = 1010;
    /**
     * setServiceType handles this the same way as CATEGORY_DO.
     */
    public static final int CATEGORY_DO_ = 1192;
    //帮我送
    public static final int CATEGORY_GO = 1011;

    private LinearLayout mLlTake;
    private TextView mTvTakeAddress, mTvTakeAddressDesc ,mTvTakePhone;
    private TextView mTvReceiveAddress,mTvReceiveAddressDesc,mTvReceiverPhone;

    /**
     * Raw numbers kept for dialing, while the TextViews may also show a name in front of them.
     */
    private String mTakePhone, mReceiverPhone;

    public OrderDetailAddressLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the views; the one-argument
     * constructor leaves every view field null.
     */
    public OrderDetailAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_address, this);
        initView();
    }

    private void initView() {
        mLlTake = (LinearLayout) findViewById(R.id.ll_take_address);

        mTvTakeAddress = (TextView) findViewById(R.id.tv_take_address);
        mTvTakeAddressDesc = (TextView) findViewById(R.id.tv_take_addr_desc);
        mTvTakePhone = (TextView) findViewById(R.id.tv_take_phone);

        mTvReceiveAddress = (TextView) findViewById(R.id.tv_receiver_address);
        mTvReceiveAddressDesc = (TextView) findViewById(R.id.tv_receiver_addr_desc);
        mTvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);

        mTvTakePhone.setOnClickListener(this);
        mTvReceiverPhone.setOnClickListener(this);
    }

    /**
     * The desc argument is shown in front of the phone number, not next to the address. An empty
     * address leaves the previous address text in place.
     */
    public void setTakeInfo(String address, String phone, String desc) {
        setTakeAddr(address);
        setTakePhone(desc, phone);
    }

    public void setReceiverInfo(String address, String phone, String desc) {
        setReceiverAddr(address);
        setReceiverPhone(desc, phone);
    }

    /**
     * An id that matches none of the four constants changes nothing, so the current visibility and
     * labels stay as they are.
     */
    public void setServiceType(int skillId) {
        switch (skillId) {
            case CATEGORY_BUY:
                setTypeBuy();
                break;
            case CATEGORY_DO:
                setTypeDo();
                break;
            case CATEGORY_DO_:
                setTypeDo();
                break;
            case CATEGORY_GO:
                setTypeGo();
                break;
        }
    }

    private void setTypeBuy() {
        mLlTake.setVisibility(View.VISIBLE);
        mTvTakeAddressDesc.setText("购买地址");
        mTvReceiveAddressDesc.setText("收货地址");
    }

    /**
     * Hides the whole take block and changes only the receiver label; the take label keeps
     * whatever text it already had.
     */
    private void setTypeDo() {
        mLlTake.setVisibility(View.GONE);
        mTvReceiveAddressDesc.setText("服务地址");
    }

    private void setTypeGo() {
        mLlTake.setVisibility(View.VISIBLE);
        mTvTakeAddressDesc.setText("发货地址");
        mTvReceiveAddressDesc.setText("收货地址");
    }

    private void setTakeAddr(String address) {
        if (!TextUtils.isEmpty(address)) {
            mTvTakeAddress.setText(address);
        }
    }

    /**
     * The line is shown only for a non-empty phone. Example: name "Desk" and phone "12345" display
     * "Desk  12345" with two spaces, while mTakePhone stays "12345". An empty phone hides the line
     * and leaves mTakePhone as it was.
     */
    private void setTakePhone(String name, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mTvTakePhone.setVisibility(View.VISIBLE);
            mTakePhone = phone;
            phone = !TextUtils.isEmpty(name) ? name + "  " + phone : phone;
            mTvTakePhone.setText(phone);
        } else {
            mTvTakePhone.setVisibility(View.GONE);
        }
    }

    private void setReceiverAddr(String address) {
        if (!TextUtils.isEmpty(address)) {
            mTvReceiveAddress.setText(address);
        }
    }

    /**
     * Same rule as setTakePhone, applied to the receiver line and mReceiverPhone.
     */
    private void setReceiverPhone(String name, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mTvReceiverPhone.setVisibility(View.VISIBLE);
            mReceiverPhone = phone;
            phone = !TextUtils.isEmpty(name) ? name + "  " + phone : phone;
            mTvReceiverPhone.setText(phone);
        } else {
            mTvReceiverPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dials the stored raw number, trimmed, rather than the TextView text, so the name prefix
        // never reaches FdUtils.call. Nothing happens if no number was ever stored.
        if (v.getId() == R.id.tv_take_phone) {
            if (!TextUtils.isEmpty(mTakePhone)) {
                FdUtils.call(getContext(), mTakePhone.trim());
            }
        } else if (v.getId() == R.id.tv_receiver_phone) {
            if (!TextUtils.isEmpty(mReceiverPhone)) {
                FdUtils.call(getContext(), mReceiverPhone.trim());
            }
        }
    }
}
