/*
 * Shows the name, phone and address of a sender and a receiver in two fixed blocks inflated into
 * this LinearLayout. Both phone fields start disabled and are enabled only by actived(). Once
 * enabled, tapping a phone field dials the text it currently shows.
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

public class OrderDetailDrdAddressLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTvSenderName, mTvSenderPhone, mTvSenderAddress;
    private TextView mTvReceiverName, mTvReceiverPhone, mTvReceiverAddress;

    public OrderDetailDrdAddressLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and calls initView; the one-argument constructor
     * leaves the view fields null.
     */
    public OrderDetailDrdAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_address_drd, this);
        initView();
    }

    private void initView() {
        mTvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mTvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mTvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);

        mTvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mTvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mTvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);

        mTvSenderPhone.setOnClickListener(this);
        mTvReceiverPhone.setOnClickListener(this);

        // Phone taps stay off until actived() is called.
        setViewEnable(false);
    }

    private void setViewEnable(boolean enable) {
        mTvSenderPhone.setEnabled(enable);
        mTvReceiverPhone.setEnabled(enable);
    }

    public void actived() {
        setViewEnable(true);
    }

    /**
     * Null or empty values become an empty string, so each call overwrites the earlier text
     * instead of keeping it.
     */
    public void setSenderInfo(String name, String phone, String address) {
        mTvSenderName.setText(TextUtils.isEmpty(name) ? "" : name);
        mTvSenderPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        mTvSenderAddress.setText(TextUtils.isEmpty(address) ? "" : address);
    }

    public void setReceiverInfo(String name, String phone, String address) {
        mTvReceiverName.setText(TextUtils.isEmpty(name) ? "" : name);
        mTvReceiverPhone.setText(TextUtils.isEmpty(phone) ? "" : phone);
        mTvReceiverAddress.setText(TextUtils.isEmpty(address) ? "" : address);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sender_phone) {
            // Dials the displayed text as it is; an empty field passes an empty string to
            // FdUtils.call.
            FdUtils.call(getContext(), mTvSenderPhone.getText().toString());
        } else if (view.getId() == R.id.tv_receiver_phone) {
            FdUtils.call(getContext(), mTvReceiverPhone.getText().toString());
        }
    }
}
