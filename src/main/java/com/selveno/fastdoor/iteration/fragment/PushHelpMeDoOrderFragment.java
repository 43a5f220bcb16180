/*
 * Collects a "help me do" task (description, reward, service address and time) and hands it to a
 * payment screen. initView wires the views and listeners, and initData requests auxiliary and
 * price data and fills the address from a passed POI or from stored defaults. Address and time
 * choices come back through onActivityResult and onTimePicked and update the fields that send
 * later reads. send checks the inputs in a fixed order, builds the order parameter map and starts
 * PayActivity. A successful payment result finishes the host activity.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.PayActivity;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>描述：求帮帮</p>
 */

public class PushHelpMeDoOrderFragment extends BasePushOrderFragment implements BasePushOrderFragment.OnTimePickedCallback {


    private static final int REQUEST_CODE_SERVICE_ADDR = 0x11;
    public static final int REQUEST_CODE_PAY = 0x099;
    private View rootView;

    /**
     * Set in onHttpStart and cleared only in onGetAuxiliaryInfoSuccess. While it is true, send
     * refuses to submit, so pay_channel is never sent half-filled.
     */
    private boolean flag_updating;// 当前是否正在更新价格界面的数据
    private TextView tv_service_time;
    /**
     * Holds the realTime from the default-time callback and is passed to PayActivity as
     * "defaultTime", separate from service_time.
     */
    private String defaultTime;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Empty after the default-time callback and set only when the user picks a time, so an order
     * placed without picking sends an empty expected time.
     */
    private String service_time;
    private EditText et_do_info;
    private EditText et_price;

    /**
     * Both coordinates must be strictly positive for send to accept the address; 0 is what a
     * missing result extra gives.
     */
    private double lat_service;
    private double lng_service;
    private TextView tv_addr_detail_service;
    private TextView tv_phone_service;
    private TextView tv_addr_service;
    /**
     * Sent as "address_id" and passed to the address chooser so it can show the current selection.
     * It stays 0 unless it comes from stored defaults or a chooser result.
     */
    private int currentServiceAddressId;
    /**
     * Filled from the auxiliary response and passed whole to PayActivity as "pay_channel".
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so entered text and listeners belong to the same
        // view each time the fragment is shown again.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_publish_help_me_do, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        rootView.findViewById(R.id.ll_service_time).setOnClickListener(this);
        tv_service_time = (TextView) rootView.findViewById(R.id.tv_service_time);
        // The default callback blanks service_time but keeps realTime in defaultTime. A time
        // picked later arrives through this class's own onTimePicked instead.
        setDefaultTime("尽快前往", new OnTimePickedCallback() {
            @Override
            public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
                tv_service_time.setText(showTime);
                service_time = "";
                defaultTime = realTime;
                mDay = day;
                mHour = hour;
                mMinute = minute;
            }
        });
        et_do_info = (EditText) rootView.findViewById(R.id.et_do_info);
        et_price = (EditText) rootView.findViewById(R.id.et_price);
        et_price.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Only a lone leading "0" is cleared. For example, typing "0" empties the field,
                // but a pasted "0.5" passes here and is rejected later by the pay < 1 check in
                // send.
                if (str.length() == 1 && str.charAt(0) == '0') {
                    et_price.setText("");
                    Tips.tipLong("打赏金额不能低于1元");
                }
            }
        });

        rootView.findViewById(R.id.ll_service_addr).setOnClickListener(this);
        tv_addr_detail_service = (TextView) rootView.findViewById(R.id.tv_addr_detail_service);
        tv_phone_service = (TextView) rootView.findViewById(R.id.tv_phone_service);
        tv_addr_service = (TextView) rootView.findViewById(R.id.tv_addr_service);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        et_do_info.setText("");
        et_price.setText("");
    }

    @Override
    protected void initData() {
        getAuxiliary();
        getPriceInfo(new HashMap<String, Object>());

        // A POI passed in by the host wins over stored defaults, and the phone then comes from
        // preferences. In this case currentServiceAddressId is left unchanged.
        if (sendPoiInfo != null) {
            lat_service = sendPoiInfo.location.latitude;
            lng_service = sendPoiInfo.location.longitude;
            tv_addr_service.setText(sendPoiInfo.address);
            tv_addr_detail_service.setText(sendPoiInfo.name);
            tv_phone_service.setText(PrefUtil.getString("mobile"));
        } else {
            lat_service = NetApi.getDefLat();
            lng_service = NetApi.getDefLng();
            tv_addr_service.setText(NetApi.getArea());
            tv_addr_detail_service.setText(NetApi.getTitle());
            tv_phone_service.setText(NetApi.getMobile());
            currentServiceAddressId = NetApi.getAddressId();
        }
    }

    @Override
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean data) {
        // The list is cleared rather than recreated, so a repeated response replaces the channels
        // instead of appending duplicates.
        if (pay_channel != null) {
            pay_channel.clear();
        } else {
            pay_channel = new ArrayList<>();
        }
        pay_channel.addAll(data.getPay());

        flag_updating = false;
    }

    @Override
    protected void onHttpStart() {
        flag_updating = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_service_time:
                showTimePickerDialogNew(this, "尽快前往");
                break;
            case R.id.ll_service_addr:
                // The chosen address returns in onActivityResult under REQUEST_CODE_SERVICE_ADDR.
                goToChooseUsualAddress(currentServiceAddressId, REQUEST_CODE_SERVICE_ADDR);
                break;
            case R.id.btn_submit:
                //提交订单
                send();
            default:
                break;
        }
    }

    /**
     * The checks run in this order and stop at the first failure with a toast: description,
     * address text, coordinates, loading flag, reward text, number format, then a minimum of 1.
     */
    private void send() {
        String info = et_do_info.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            Tips.tipLong("事项内容不能为空");
            return;
        }
        String addr = tv_addr_service.getText().toString();
        if (TextUtils.isEmpty(addr)) {
            Tips.tipLong("请选择服务地址");
            return;
        }
        String addrDetail = tv_addr_detail_service.getText().toString();
        if (lng_service <= 0 || lat_service <= 0) {
            Tips.tipLong("服务地址不合法，请选择合法地址");
            return;
        }

        if(flag_updating){
            Tips.tipLong("网络异常，无法下单，请稍后再试");
            return;
        }

        String payStr = et_price.getText().toString().trim();
        if(TextUtils.isEmpty(payStr)){
            Tips.tipLong("请输入打赏金额");
            return;
        }
        float pay;
        try {
            // A value such as "12.5" parses to 12.5f and passes. "abc" throws, and the user gets
            // the same prompt as for an empty field.
            pay = Float.valueOf(payStr);
        } catch (NumberFormatException e) {
            Tips.tipLong("请输入打赏金额");
            return;
        }
        if (pay < 1) {
            Tips.tipLong("打赏金额不能低于1元");
            return;
        }

        String phone = tv_phone_service.getText().toString();

        // The same reward is written as both ship_expense and order_expense, and service_time
        // fills both time keys.
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_info", info);
        map.put("receiver_phone", phone);
        map.put("receiver_address", addr);
        map.put("receiver_area", addrDetail);
        map.put("receiver_lat", lat_service);
        map.put("receiver_lng", lng_service);
        map.put("expected_finish_time", service_time);
        map.put("ship_expense", pay);
        map.put("address_id", currentServiceAddressId);

        // currentChildSkill comes from the base class and must be set before submission, or this
        // call fails.
        map.put("order_type", currentChildSkill.getSkill_id());
        map.put("order_expense", pay);
        map.put("expected_time", service_time);

        // The sid is added only when the host supplied a non-empty one.
        if (!TextUtils.isEmpty(externalSid)) {
            map.put("sid", externalSid);
        }

        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("add_order_task", map);
        intent.putExtra("send_addr", addr + "-" + addrDetail);
        intent.putExtra("send_phone_opt", phone);
        intent.putExtra("subject", "求帮助-" + info);
        intent.putExtra("body", info);
        intent.putExtra("take_time", service_time);
        intent.putExtra("category", 1010);
        // The intent carries a ship expense of 0 while the total and order fee both equal the
        // reward, so the payment screen charges only the reward.
        intent.putExtra("ship_expense", 0f);
        intent.putExtra("ship_expense_total", pay);
        intent.putExtra("order_fee", pay);

        intent.putExtra("defaultTime", defaultTime);
        intent.putExtra("pay_channel", pay_channel);
        startActivityForResult(intent, REQUEST_CODE_PAY);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result returns here, so cancelled address picks and payments leave every
        // field as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SERVICE_ADDR:
                if (data != null) {
                    // Missing extras default to 0, which send later rejects as an invalid address.
                    lat_service = data.getDoubleExtra("lat", 0);
                    lng_service = data.getDoubleExtra("lon", 0);

                    String addr = data.getStringExtra("addr");
                    String addr_name = data.getStringExtra("addr_name");
                    String addr_complement = data.getStringExtra("addr_complement");
                    tv_addr_service.setText(addr);
                    // The name and complement are joined with a dash only when the complement is
                    // non-empty. For example, "Tower B" and "Room 5" give "Tower B-Room 5", and
                    // "Tower B" with no complement stays "Tower B".
                    tv_addr_detail_service.setText(addr_name + (TextUtils.isEmpty(addr_complement) ? "" : "-" + addr_complement));
                    String phone = data.getStringExtra("phone");
                    tv_phone_service.setText(phone);
                    currentServiceAddressId = data.getIntExtra("key_current_address", 0);
                }

                break;
            case REQUEST_CODE_PAY:
                // A successful payment closes the whole host activity, not just this fragment.
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
        tv_service_time.setText(showTime);
        // A user-picked time replaces the empty default, so its realTime is what send submits as
        // the expected time.
        service_time = realTime;
        mDay = day;
        mHour = hour;
        mMinute = minute;
    }
}
