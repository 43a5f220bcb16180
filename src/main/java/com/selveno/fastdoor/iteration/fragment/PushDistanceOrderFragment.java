/*
 * Builds an errand order priced by distance: the user picks a start and end address and a service
 * time, and enters a phone number, notes and a tip. Once both ends have positive coordinates,
 * getServicePrice asks the base class's getPriceInfo for a quote. The reply arrives in
 * onGetAuxiliaryInfoSuccess, which stores the expense, distance, pay channels and coupon, and
 * refreshes the total. Submitting validates the fields and opens PayFragment inside
 * NewPageActivity with the order map; a successful pay result finishes the host activity. Two
 * flags, set when a request starts and cleared only when a quote succeeds, block submission while
 * a quote is pending.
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

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnTimePickedCallback lets this fragment be passed to showTimePickerDialogNew, so
 * the user's pick comes back through onTimePicked.
 */
public class PushDistanceOrderFragment extends BasePushOrderFragment implements
        BasePushOrderFragment.OnTimePickedCallback {
    private EditText etPhone, etNotes, etTipPrice;
    private TextView tvDistance, tvMoney, tvTime, tvAddrStart, tvAddrEnd;
    /**
     * Each request code sends its result to its own branch of onActivityResult.
     */
    private static final int REQUEST_CODE_ADDRESS_START = 17;
    private static final int REQUEST_CODE_ADDRESS_END = 18;
    private static final int REQUEST_CODE_PAY = 19;
    private View mRootView;
    /**
     * The checks before getServicePrice treat a coordinate that is not greater than zero as not
     * yet chosen.
     */
    private double lat_start;
    private double lng_start;
    private String s_city;
    private String s_address;
    private double lat_end;
    private double lng_end;
    private String r_city;
    private String r_address;

    /**
     * serviceTime stays empty for the default "as soon as possible" choice and holds a unix time
     * only after the user picks one; defaultServiceTime keeps the default's unix time for the pay
     * screen.
     */
    private String serviceTime;
    private int coupon_id;
    private float coupon_amount;
    /**
     * ship_expense is the server quote, order_fee is the user's tip, and ship_expense_total is
     * their rounded sum.
     */
    private float ship_expense;
    private float ship_expense_total;
    private float order_fee;
    // 配送距离
    private float distance;
    private String defaultServiceTime;
    private int mDay;
    private int mHour;
    private int mMinute;


    /**
     * flag_updating is set in onHttpStart and flag_calculating in getServicePrice; only
     * onGetAuxiliaryInfoSuccess clears them.
     */
    private boolean flag_updating;
    private boolean flag_calculating;
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;
    private List<GetPriceBean.DataBean.DBean> priceDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused, so the field references found in initView stay
        // valid for later calls.
        if (null == mRootView) {
            mRootView = View.inflate(getActivity(), R.layout.fragment_publish_distance, null);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData runs here, after onViewCreated has run initView, because it writes into the
        // views that initView looks up.
        initData();
    }

    @Override
    protected void initView() {
        tvTime = (TextView) mRootView.findViewById(R.id.tv_time);
        etPhone = (EditText) mRootView.findViewById(R.id.et_phone);
        tvAddrStart = (TextView) mRootView.findViewById(R.id.tv_addr_start);
        tvAddrEnd = (TextView) mRootView.findViewById(R.id.tv_addr_end);
        etNotes = (EditText) mRootView.findViewById(R.id.et_notes);
        etTipPrice = (EditText) mRootView.findViewById(R.id.et_tip_price);
        tvDistance = (TextView) mRootView.findViewById(R.id.tv_distance);
        tvMoney = (TextView) mRootView.findViewById(R.id.tv_money);

        mRootView.findViewById(R.id.btn_submit).setOnClickListener(
                PushDistanceOrderFragment.this);
        tvTime.setOnClickListener(this);
        tvAddrStart.setOnClickListener(this);
        tvAddrEnd.setOnClickListener(this);
        // The default callback clears serviceTime, so requests send an empty expected time, while
        // the unix time goes to defaultServiceTime.
        setDefaultTime("尽快前往", new OnTimePickedCallback() {
            @Override
            public void onTimePicked(String time, String unixTime, int mDay, int mHour, int mMinute) {
                tvTime.setText(time);
                serviceTime = "";
                defaultServiceTime = unixTime;
                PushDistanceOrderFragment.this.mDay = mDay;
                PushDistanceOrderFragment.this.mHour = mHour;
                PushDistanceOrderFragment.this.mMinute = mMinute;

            }
        });

        if (null != currentChildSkill) {
            String info = currentChildSkill.getInfo();
            if (!TextUtils.isEmpty(info)) {
                etNotes.setHint(info);
            }
        }

        etNotes.setText("");
        etTipPrice.setText("");
        // Every edit recomputes order_fee and the displayed total.
        etTipPrice.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tip = s.toString();

                // A lone leading "0" is erased at once, which fires this watcher again with empty
                // text and sets order_fee to 0. Because of this, "0.5" cannot be typed starting
                // from the 0.
                if (1 == tip.length() && tip.charAt(0) == '0') {
                    etTipPrice.setText("");
                    Tips.tipLong("金额不能低于1元");
                }

                if (!TextUtils.isEmpty(tip)) {
                    // Text such as "." that Float cannot parse falls back to a tip of 0 instead of
                    // throwing.
                    try {
                        order_fee = getRoundFloatValue(Float.valueOf(tip));
                    } catch (NumberFormatException e) {
                        order_fee = 0;
                    }
                } else {
                    order_fee = 0;
                }
                updateShip_expenseTotal();
            }

        });
    }

    @Override
    protected void onHttpStart() {
        // This marks a request as in flight so that gotoNetStep refuses to submit until a quote
        // succeeds.
        flag_updating = true;
    }

    @Override
    protected void initData() {
        // A preset start point from sendPoiInfo takes priority over the stored and default
        // locations.
        if (null != sendPoiInfo) {
            lat_start = sendPoiInfo.location.latitude;
            lng_start = sendPoiInfo.location.longitude;
            tvAddrStart.setText(sendPoiInfo.address + "-" + sendPoiInfo.name);
            etPhone.setText(PrefUtil.getString("mobile"));
            etPhone.setSelection(etPhone.getText().toString().length());
            s_city = sendPoiInfo.city;
            s_address = sendPoiInfo.address;
        } else {
            // 地址商圈与当前商圈一致（或未设置）时使用默认地址，否则使用最近定位
            int addressGroupId = PrefUtil.getInt("address_group_id");
            int group_id = PrefUtil.getInt("group_id");
            boolean needRelocation = addressGroupId == 0 || addressGroupId == group_id;
            if (needRelocation) {
                lat_start = NetApi.getDefLat();
                lng_start = NetApi.getDefLng();
                tvAddrStart.setText(NetApi.getArea() + "," + NetApi.getTitle());
                etPhone.setText(NetApi.getMobile());
                s_city = NetApi.getCity();
                s_address = NetApi.getAddress();
            } else {
                // Both branches fill only the start side; the price is not requested here because
                // the destination is still unset.
                lat_start = PrefUtil.getFloat("location_lat");
                lng_start = PrefUtil.getFloat("location_lng");
                s_city = PrefUtil.getString("location_city");
                s_address = PrefUtil.getString("location_address");
                String title = PrefUtil.getString("location_district");
                etPhone.setText(PrefUtil.getString("mobile"));
                tvAddrStart.setText(title + "," + s_address);
            }


        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // 确认下单
                gotoNetStep();
                break;
            case R.id.tv_addr_start:
                // 出发地
                gotoChooseNewAddress(REQUEST_CODE_ADDRESS_START);
                break;
            case R.id.tv_addr_end:
                // 目的地
                gotoChooseNewAddress(REQUEST_CODE_ADDRESS_END);
                break;
            case R.id.tv_time:
                // 配送时间
                showTimePickerDialogNew(PushDistanceOrderFragment.this, "尽快前往");
                break;
            case R.id.tv_distance:
            case R.id.tv_money:
                // These cases fire only after setupPriceDetailAndClickable(..., true) has attached
                // the click listeners.
                showPriceDetail(ship_expense_total, order_fee, priceDetails);
                break;
        }
    }

    private void gotoNetStep() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.tipLong("请输入联系电话");
            return;
        }

        // matches() needs the whole string to fit. It accepts exactly 11 digits, a 7–8 digit local
        // number, or a 3–4 digit area code, a dash and 7–8 digits, each with an optional dash and
        // a 1–4 digit extension. For example, "010-12345678-123" passes, and a 10-digit run such
        // as "1380013800" fails.
        if (!phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
            Tips.tipLong("请输入合法的电话号码");
            return;
        }

        String desc = etNotes.getText().toString().trim();

        String take_addr = tvAddrStart.getText().toString();
        if (TextUtils.isEmpty(take_addr)) {
            Tips.tipLong("请选择出发地");
            return;
        }

        String send_addr = tvAddrEnd.getText().toString();
        if (TextUtils.isEmpty(send_addr)) {
            Tips.tipLong("请选择到达地");
            return;
        }

        // Both pending flags give the same message, so an order cannot go out with a stale or
        // missing quote.
        if (flag_updating) {
            Tips.tipLong("网络异常，无法下单，请稍后再试");
            return;
        }

        if (flag_calculating) {
            Tips.tipLong("网络异常，无法下单，请稍后再试");
            return;
        }
        // 正常通道， 走支付界面
        HashMap<String, Object> jsonAdd = new HashMap<>();
        jsonAdd.put("order_type", currentChildSkill.getSkill_id());
        jsonAdd.put("order_info", currentChildSkill.getTitle());
        jsonAdd.put("order_extend_info", desc);
        jsonAdd.put("order_expense", ship_expense);
        jsonAdd.put("order_fee", order_fee);
        jsonAdd.put("ship_distance", distance);
        jsonAdd.put("expected_time", serviceTime);
        jsonAdd.put("receiver_area", send_addr);
        jsonAdd.put("receiver_address", "");
        jsonAdd.put("supplier_area", take_addr);
        jsonAdd.put("supplier_address", "");
        jsonAdd.put("receiver_phone", phone);
        jsonAdd.put("receiver_lat", lat_end);
        jsonAdd.put("receiver_lng", lng_end);
        jsonAdd.put("supplier_lat", lat_start);
        jsonAdd.put("supplier_lng", lng_start);

        if (!TextUtils.isEmpty(externalSid)) {
            jsonAdd.put("sid", externalSid);
        }

        // The pay screen gets the order map plus the separate price and coupon figures. Its OK
        // result comes back under REQUEST_CODE_PAY.
        Intent i = new Intent(mActivity, NewPageActivity.class);
        i.putExtra("intent_back", "确认支付");
        i.putExtra("fragmentName", PayFragment.class.getName());

        i.putExtra("add_order_task", jsonAdd);

        i.putExtra("send_addr", send_addr);
        i.putExtra("take_addr", take_addr);
        i.putExtra("send_phone_opt", phone);
        i.putExtra("take_phone_opt", phone);
        i.putExtra("subject", currentChildSkill.getTitle());
        i.putExtra("body", currentChildSkill.getTitle());
        i.putExtra("take_time", serviceTime);
        i.putExtra("category", currentChildSkill.getSkill_id());
        i.putExtra("price_type", currentChildSkill.getPrice_type());
        i.putExtra("coupon_id", coupon_id);
        i.putExtra("coupon_amount", coupon_amount);
        i.putExtra("ship_expense_total", ship_expense_total);
        i.putExtra("ship_expense", ship_expense);
        i.putExtra("order_fee", order_fee);
        i.putExtra("defaultTime", defaultServiceTime);
        i.putExtra("description", desc);
        i.putExtra("distance", distance);
        i.putExtra("pay_channel", pay_channel);
        startActivityForResult(i, REQUEST_CODE_PAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Cancelled results are dropped, including a cancelled payment, which leaves this form
        // open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS_START:
                // 出发地
                if (null == data) {
                    return;
                }

                PoiInfo startPoiInfo = data.getParcelableExtra("key_poi_info");
                if (null != startPoiInfo) {
                    lat_start = startPoiInfo.location.latitude;
                    lng_start = startPoiInfo.location.longitude;
                    tvAddrStart.setText(startPoiInfo.address + "-" + startPoiInfo.name);
                    s_city = startPoiInfo.city;
                    s_address = startPoiInfo.address;
                    // A quote is requested only when the other end already has positive
                    // coordinates.
                    if (lat_end > 0 && lng_end > 0) {
                        getServicePrice();
                    }
                }

                break;
            case REQUEST_CODE_ADDRESS_END:
                // 目的地
                if (null == data) {
                    return;
                }

                PoiInfo endPoiInfo = data.getParcelableExtra("key_poi_info");
                if (null != endPoiInfo) {
                    lat_end = endPoiInfo.location.latitude;
                    lng_end = endPoiInfo.location.longitude;
                    tvAddrEnd.setText(endPoiInfo.address + "-" + endPoiInfo.name);
                    r_city = endPoiInfo.city;
                    r_address = endPoiInfo.address;

                    // This mirrors the start-address branch: choosing the destination second
                    // triggers the first quote.
                    if (lat_start > 0 && lng_start > 0) {
                        getServicePrice();
                    }
                }

                break;
            case REQUEST_CODE_PAY:
                // A completed payment closes the hosting activity and ends the ordering flow.
                getActivity().finish();
                break;
        }
    }


    /**
     * The same address string is sent as both district and address for each end. expect_time is
     * empty until the user picks a time.
     */
    private void getServicePrice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("s_lat", lat_start);
        params.put("s_lng", lng_start);
        params.put("s_city", s_city);
        params.put("s_district", s_address);
        params.put("s_address", s_address);
        params.put("r_lat", lat_end);
        params.put("r_lng", lng_end);
        params.put("r_city", r_city);
        params.put("r_district", r_address);
        params.put("r_address", r_address);
        params.put("expect_time", serviceTime);
        // The flag is set before the call, so a tap on submit during the request is rejected.
        flag_calculating = true;
        getPriceInfo(params);
    }

    @Override
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean rows) {
        // The list object is reused across quotes and refilled from the latest reply, then passed
        // as the pay_channel extra.
        if (null != pay_channel) {
            pay_channel.clear();
        } else {
            pay_channel = new ArrayList<>();
        }
        pay_channel.addAll(rows.getPay());
        priceDetails = rows.getD();
        ship_expense = getRoundFloatValue((float) rows.getExpense());

        distance = (float) rows.getDist();
        updateShip_expenseTotal();

        // The label shows the server distance, for example "服务费 3.5km" for a dist of 3.5.
        setupPriceDetailAndClickable("服务费 " + distance + "km", true);

        coupon_id = rows.getCoupon_id();
        coupon_amount = rows.getCoupon_amount();
        flag_calculating = false;
        flag_updating = false;
        // checkGroupChange decides through one of two callbacks whether the quote is kept with the
        // address cleared or requested again.
        checkGroupChange(rows.getGroup_id(), actId, new GroupChangeCheckedCallback() {
            @Override
            public void onCleanAddress() {
                // 跟第一次输入的起始位置不在同商圈，清空
                ship_expense = 0;
                ship_expense_total = 0;
                setupPriceDetailAndClickable("", false);
                updateShip_expenseTotal();
                tvAddrEnd.setText("");
            }

            @Override
            public void onGroupChanged() {
                // 重新获取配送服务价格
                getServicePrice();
            }
        });
    }

    /**
     * Despite its name, the string parameter is the label text. Passing false removes both
     * listeners and the icon, so the price detail cannot be opened without a quote.
     */
    private void setupPriceDetailAndClickable(String distance, boolean clickable) {
        tvMoney.setOnClickListener(clickable ? this : null);
        tvDistance.setOnClickListener(clickable ? this : null);
        int drawableId = clickable ? R.drawable.rmb_green : 0;
        tvDistance.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        tvDistance.setText(distance);
    }

    private void updateShip_expenseTotal() {
        // For a tip of 5 and an expense of 12.5, the total is 17.5 and is shown as "17.5"; a zero
        // total is shown as "0.0". The null check covers a call made before initView has found
        // tvMoney.
        ship_expense_total = getRoundFloatValue(order_fee + ship_expense);
        if (null != tvMoney) {
            tvMoney.setText(ship_expense_total == 0 ? "0.0" : ship_expense_total + "");
        }
    }

    @Override
    public void onTimePicked(String time, String unixTime, int mDay, int mHour, int mMinute) {
        tvTime.setText(time);
        // A picked time replaces the empty "as soon as possible" value with a unix time and, once
        // all four coordinates are positive, triggers a new quote with that expect_time.
        serviceTime = unixTime;
        this.mDay = mDay;
        this.mHour = mHour;
        this.mMinute = mMinute;

        if (lat_start > 0 && lng_start > 0 && lat_end > 0 && lng_end > 0) {
            getServicePrice();
        }
    }
}
