/*
 * Builds and submits an errand order that is priced by duration: the user picks a category, a unit
 * count, an optional tip, a service time, an address and a phone number. The per-unit price comes
 * from the server through the base class's getPriceInfo, and onGetAuxiliaryInfoSuccess receives
 * it. updateShip_expenseTotal then combines price, duration_count and order_fee into the shown
 * total. On submit the inputs are validated and packed into an order map for a PayFragment page,
 * and a successful pay result is passed to the host activity, which then finishes. Views are bound
 * in onViewCreated before onActivityCreated fills in the address and requests the first price.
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
import android.widget.ImageView;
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
import com.selveno.fastdoor.views.TopGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间，但不是按次数的
 */

public class PushDurationOrderFragment extends BasePushOrderFragment implements BasePushOrderFragment.OnTimePickedCallback {
    /**
     * Request code for the pay page; a RESULT_OK reply under this code forwards the data to the
     * host activity and finishes it.
     */
    public static final int REQUEST_CODE_PAY = 0x99;
    /**
     * Request code for the address picker, whose reply carries a PoiInfo under "key_poi_info".
     */
    private static final int REQUEST_CODE_SERVICE_ADDR = 0x11;
    /**
     * Lower bound for duration_count; the minus button never takes the count below it.
     */
    private static final int DEFAULT_MIN_COUNT = 1;

    /**
     * Kept across calls so onCreateView inflates the layout only once and returns the same view
     * afterwards.
     */
    private View rootView;
    private EditText et_phone;
    private List<GetPriceBean.DataBean.DBean> priceDetails;

    /**
     * Single service point, sent as both the sender and the receiver location in price and order
     * requests.
     */
    private double lat_service, lng_service;
    private int coupon_id;
    /**
     * order_fee is the rounded tip, ship_expense is price times duration_count, and price is the
     * per-unit amount from the server.
     */
    private float coupon_amount, order_fee = 0.00f, ship_expense, price;
    /**
     * Always recomputed as ship_expense + order_fee in updateShip_expenseTotal.
     */
    private float ship_expenseTotal = 0f;

    private TopGridLayout topgideLayout;
    private TextView tv_money, tv_distance, tv_count, tv_price_info;
    private ImageView ivMinus;
    private TextView tv_service_time, tv_addr_service;
    private EditText et_do_info, et_tip_price;
    private int duration_count = DEFAULT_MIN_COUNT;
    private String unitStr = "小时";

    /**
     * flag_updating is set when a request starts (onHttpStart), and flag_calculating is cleared
     * when price data arrives.
     */
    private boolean flag_calculating, flag_updating;

    /**
     * service_time stays empty until the user picks a time; defaultServiceTime holds the commit
     * string from the default-time callback and is passed as "defaultTime".
     */
    private String service_time, defaultServiceTime, s_address, s_city;

    private int mDay, mHour, mMinute;
    /**
     * Payment channels from the latest price response, handed to the pay page.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_publish_duration, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run here because it needs rootView and sets the view fields that initData
        // and the price callbacks write to.
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so the address and phone views already exist
        // when initData fills them.
        initData();
    }

    @Override
    protected void initView() {
        // Category grid; choosing "其他" swaps in a longer example hint for the description, and any
        // other choice sets the generic hint.
        topgideLayout = ((TopGridLayout) rootView.findViewById(R.id.topgideLayout));
        List<TopGridLayout.TopGridData> list = new ArrayList<>();
        list.add(new TopGridLayout.TopGridData("帮我排队", R.drawable.item_help_do_paidui_select, R.drawable.item_help_do_paidui_normal));
        list.add(new TopGridLayout.TopGridData("帮我挂号", R.drawable.item_help_do_guahao_select, R.drawable.item_help_do_guahao_normal));
        list.add(new TopGridLayout.TopGridData("帮我买票", R.drawable.item_help_do_maipiao_select, R.drawable.item_help_do_maipiao_normal));
        list.add(new TopGridLayout.TopGridData("帮我缴费", R.drawable.item_help_do_jiaofei_select, R.drawable.item_help_do_jiaofei_normal));
        list.add(new TopGridLayout.TopGridData("代缴罚款", R.drawable.item_help_do_fakuan_select, R.drawable.item_help_do_fakuan_normal));
        list.add(new TopGridLayout.TopGridData("代办手续", R.drawable.item_help_do_shouxu_select, R.drawable.item_help_do_shouxu_normal));
        list.add(new TopGridLayout.TopGridData("宠物服务", R.drawable.item_help_do_dog_select, R.drawable.item_help_do_dog_normal));
        list.add(new TopGridLayout.TopGridData("其他", R.drawable.item_help_do_qita_select, R.drawable.item_help_do_qita_normal));
        topgideLayout.setGridDatas(list);
        topgideLayout.setOnCheckChangedListener(new TopGridLayout.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(int position, String textStr) {
                if ("其他".equals(textStr)) {
                    et_do_info.setHint("餐厅排队、医院挂号、代办缴费、带缴罚款、遛狗代养、啥体力活儿都能干");
                } else {
                    et_do_info.setHint("请输入您的代办需求");
                }
            }
        });
        rootView.findViewById(R.id.ll_service_time).setOnClickListener(this);
        tv_money = ((TextView) rootView.findViewById(R.id.tv_money));
        tv_distance = ((TextView) rootView.findViewById(R.id.tv_distance));
        tv_count = ((TextView) rootView.findViewById(R.id.tv_count));
        tv_count.setText("" + DEFAULT_MIN_COUNT);
        tv_price_info = ((TextView) rootView.findViewById(R.id.tv_price_info));
        rootView.findViewById(R.id.iv_plus).setOnClickListener(this);
        ivMinus = (ImageView) rootView.findViewById(R.id.iv_minus);
        ivMinus.setOnClickListener(this);
        tv_service_time = ((TextView) rootView.findViewById(R.id.tv_service_time));
        // Default time handler: it shows the default label but clears service_time, so price and
        // order requests carry an empty expected time until the user picks one.
        setDefaultTime("尽快送达", new OnTimePickedCallback() {
            @Override
            public void onTimePicked(String timeToShow, String timeToCommit, int day, int hour, int minute) {
                tv_service_time.setText(timeToShow);
                PushDurationOrderFragment.this.service_time = "";
                defaultServiceTime = timeToCommit;
                mDay = day;
                mHour = hour;
                mMinute = minute;
            }
        });

        et_do_info = ((EditText) rootView.findViewById(R.id.et_do_info));
        // A skill-specific hint, when present, replaces the layout's hint until a grid selection
        // overwrites it.
        if (currentChildSkill != null) {
            String info = currentChildSkill.getInfo();
            if (!TextUtils.isEmpty(info)) {
                et_do_info.setHint(info);
            }
        }
        et_tip_price = (EditText) rootView.findViewById(R.id.et_tip_price);
        et_tip_price.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String valueStr = s.toString();
                // A lone "0" is wiped with a toast; the setText("") call fires this watcher again
                // with empty text, which sets order_fee to 0.
                if (valueStr.length() == 1 && valueStr.charAt(0) == '0') {
                    et_tip_price.setText("");
                    Tips.tipLong("金额不能低于1元");
                }
                if (!TextUtils.isEmpty(valueStr)) {
                    // Unparseable text such as "." falls back to a zero tip instead of throwing.
                    try {
                        order_fee = getRoundFloatValue(Float.valueOf(valueStr));
                    } catch (NumberFormatException e) {
                        order_fee = 0f;
                    }
                } else {
                    order_fee = 0f;
                }

                // Each tip edit refreshes the shown total.
                updateShip_expenseTotal();
            }
        });

        rootView.findViewById(R.id.ll_service_addr).setOnClickListener(this);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        tv_addr_service = ((TextView) rootView.findViewById(R.id.tv_addr_service));

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Clearing the tip field after the watcher is attached also resets order_fee to 0 and
        // redraws the total.
        et_do_info.setText("");
        et_tip_price.setText("");
    }

    @Override
    protected void initData() {
        // Address source order: a preset sendPoiInfo from the base class first, then the user's
        // default address, then the last stored location.
        if (sendPoiInfo != null) {
            lat_service = sendPoiInfo.location.latitude;
            lng_service = sendPoiInfo.location.longitude;
            tv_addr_service.setText(sendPoiInfo.address + "-" + sendPoiInfo.name);
            et_phone.setText(PrefUtil.getString("mobile"));
            s_city = sendPoiInfo.city;
            s_address = sendPoiInfo.address;
        } else {
            int default_groupId = PrefUtil.getInt("address_group_id");
            int userGroupId = PrefUtil.getInt("group_id");
            // The default address is used when no address group is stored (0) or it matches the
            // user's group; e.g. 5 and 5 uses it, 5 and 7 falls back to the stored location.
            boolean shouldUseDefault = default_groupId == 0 || default_groupId == userGroupId;
            if (shouldUseDefault) {
                String defMobile = NetApi.getMobile();
                et_phone.setText(defMobile);
                lat_service = NetApi.getDefLat();
                lng_service = NetApi.getDefLng();
                // Leaves the label blank when all parts are empty, rather than showing a bare ",".
                if (TextUtils.isEmpty(NetApi.getArea()) && TextUtils.isEmpty(NetApi.getTitle()) && TextUtils.isEmpty(NetApi.getAddress())) {
                    tv_addr_service.setText("");
                } else {
                    tv_addr_service.setText(NetApi.getArea() + "," + NetApi.getTitle() + NetApi.getAddress());
                }
                s_city = NetApi.getCity();
                s_address = NetApi.getAddress();
            } else {
                lat_service = PrefUtil.getFloat("location_lat");
                lng_service = PrefUtil.getFloat("location_lng");
                s_city = PrefUtil.getString("location_city");
                s_address = PrefUtil.getString("location_address");
                String area = PrefUtil.getString("location_district");
                et_phone.setText(PrefUtil.getString("mobile"));
                // Same blank-label rule for the stored location, whose label is
                // "district,address".
                if (TextUtils.isEmpty(area) && TextUtils.isEmpty(s_address)) {
                    tv_addr_service.setText("");
                } else {
                    tv_addr_service.setText(area + "," + s_address);
                }
            }
        }
        // The first price request goes out only after the coordinates, city and address have been
        // chosen.
        getServicePrice();
    }

    @Override
    protected void onHttpStart() {
        flag_updating = true;
    }

    @Override
    public void onClick(View v) {
        // The base class handles any clicks it owns first, such as shared widgets.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_service_addr:
                gotoChooseNewAddress(REQUEST_CODE_SERVICE_ADDR);
                break;
            case R.id.ll_service_time:
                showTimePickerDialogNew(this, "尽快送达");
                break;
            case R.id.tv_money:
            case R.id.tv_distance:
                // Reachable only after setupPriceDetailAndClickable(true) has attached the
                // listeners to these views.
                showPriceDetail(ship_expenseTotal, order_fee, priceDetails);
                break;
            case R.id.iv_minus:
                // The minus icon switches back to R.drawable.minus when the count is about to drop
                // to the minimum; iv_plus switches it to minus_ when leaving the minimum.
                if (duration_count == DEFAULT_MIN_COUNT + 1) {
                    ivMinus.setImageResource(R.drawable.minus);
                }
                // For example, a count of 2 becomes 1 and the total is recomputed, while a count
                // of 1 stays unchanged.
                if (duration_count > DEFAULT_MIN_COUNT) {
                    --duration_count;
                    updateShip_expenseTotal();
                }
                break;
            case R.id.iv_plus:
                if (duration_count == DEFAULT_MIN_COUNT) {
                    ivMinus.setImageResource(R.drawable.minus_);
                }
                ++duration_count;
                updateShip_expenseTotal();
                break;
            case R.id.btn_submit:
                gotoNextStep();
                break;
        }
    }

    /**
     * Attaching or detaching the listeners turns the price-detail popup on or off.
     */
    private void setupPriceDetailAndClickable(boolean show) {
        tv_money.setOnClickListener(show ? this : null);
        tv_distance.setOnClickListener(show ? this : null);
    }

    /**
     * Checks run in order (description, phone, address); the first failure shows a toast and stops
     * without launching payment.
     */
    private void gotoNextStep() {
        String description = et_do_info.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            Tips.tipLong("请输入您的代办需求");
            return;
        }

        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Tips.tipLong("请输入联系电话");
            return;
        } else {
            // Accepts 11 digits, or a 7–8 digit number with an optional 3–4 digit area prefix and
            // dash and an optional 1–4 digit extension; "010-12345678" passes and "12345" fails,
            // since matches() needs a full match.
            String regex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
            if (!phone.matches(regex)) {
                Tips.tipLong("请输入合法的电话号码");
                return;
            }
        }

        String send_addr = tv_addr_service.getText().toString();
        // A label built from an empty address and name is just "-", so it counts as no address.
        if (TextUtils.isEmpty(send_addr) || "-".equals(send_addr)) {
            Tips.tipLong("请选择地址");
            return;
        }

        int category = 0;
        String tip = "";
        if (currentChildSkill != null) {
            // For example, title "排队" with a count of 3 gives "排队3小时"; without a skill, the
            // category stays 0 and the text stays empty.
            tip = currentChildSkill.getTitle() + duration_count + unitStr;
            category = currentChildSkill.getSkill_id();
        }

        // Receiver fields all take the single service point, and ship_distance is sent as 0 for
        // this order type.
        HashMap<String, Object> add_order_task = new HashMap<>();
        add_order_task.put("order_type", category);
        add_order_task.put("order_info", tip);
        add_order_task.put("order_extend_info", description);
        add_order_task.put("order_expense", ship_expense);
        add_order_task.put("order_fee", order_fee);
        add_order_task.put("ship_distance", 0);
        add_order_task.put("expected_time", service_time);
        add_order_task.put("receiver_area", send_addr);
        add_order_task.put("receiver_address", "");
        add_order_task.put("receiver_phone", phone);
        add_order_task.put("receiver_lat", lat_service);
        add_order_task.put("receiver_lng", lng_service);
        if (!TextUtils.isEmpty(externalSid)) {
            add_order_task.put("sid", externalSid);
        }

        // NewPageActivity hosts PayFragment by class name; its result returns through
        // onActivityResult under REQUEST_CODE_PAY.
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("intent_back", "确认支付");
        intent.putExtra("fragmentName", PayFragment.class.getName());
        intent.putExtra("add_order_task", add_order_task);
        intent.putExtra("send_addr", send_addr);
        intent.putExtra("send_phone_opt", phone);
        intent.putExtra("subject", tip);
        intent.putExtra("body", tip);
        intent.putExtra("take_time", service_time);
        intent.putExtra("category", category);
        intent.putExtra("coupon_id", coupon_id);
        intent.putExtra("coupon_amount", coupon_amount);
        intent.putExtra("ship_expense_total", ship_expenseTotal);
        intent.putExtra("ship_expense", ship_expense);
        intent.putExtra("order_fee", order_fee);
        intent.putExtra("defaultTime", defaultServiceTime);
        intent.putExtra("description", description);
        intent.putExtra("pay_channel", pay_channel);
        startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed replies from either page are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PAY:
                // The host finishes even when data is null; only a non-null result is forwarded to
                // it.
                if (data != null)
                    mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
                break;
            case REQUEST_CODE_SERVICE_ADDR:
                if (data != null) {
                    PoiInfo poiInfo = (PoiInfo) data.getParcelableExtra("key_poi_info");
                    if (poiInfo != null) {
                        lat_service = poiInfo.location.latitude;
                        lng_service = poiInfo.location.longitude;
                        tv_addr_service.setText(poiInfo.address + "-" + poiInfo.name);
                        s_city = poiInfo.city;
                        s_address = poiInfo.address;
                    }
                    // The price is fetched again even when the reply holds no PoiInfo, using the
                    // previous location.
                    getServicePrice();
                }
                break;
        }
    }

    /**
     * 获取跑腿服务价格
     */
    private void getServicePrice() {
        HashMap<String, Object> createParamData = new HashMap<>();
        // Price type 1 requests 60 minutes and type 2 one count, and any other type sends neither.
        // The request always covers a single unit, and the count is applied locally.
        int price_type = currentChildSkill != null ? currentChildSkill.getPrice_type() : 0;
        switch (price_type) {
            case 1:
                int duration = 60;
                createParamData.put("duration", duration);
                break;
            case 2:
                createParamData.put("count", 1);
                break;
        }
        // This may be empty when no time has been picked yet.
        createParamData.put("expect_time", service_time);
        createParamData.put("s_lat", lat_service);
        createParamData.put("s_lng", lng_service);
        createParamData.put("s_city", s_city);
        createParamData.put("s_district", s_address);
        createParamData.put("r_city", s_city);
        createParamData.put("r_district", s_address);
        createParamData.put("r_lat", lat_service);
        createParamData.put("r_lng", lng_service);

        createParamData.put("s_address", s_address);
        createParamData.put("r_address", s_address);

        // getPriceInfo belongs to the base class, and a successful response arrives in
        // onGetAuxiliaryInfoSuccess.
        getPriceInfo(createParamData);
    }

    @Override
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean dataBean) {
        // The list is reused and cleared first, so repeated price fetches don't pile up duplicate
        // channels.
        if (pay_channel != null) {
            pay_channel.clear();
        } else {
            pay_channel = new ArrayList<>();
        }
        pay_channel.addAll(dataBean.getPay());

        flag_calculating = false;
        priceDetails = dataBean.getD();
        // For example, an expense of 25.0 is shown as "￥25.0/小时".
        price = (float) dataBean.getExpense();
        tv_price_info.setText("￥" + price + "/" + unitStr);
        // The total is recomputed with the new price before the detail popup is enabled.
        updateShip_expenseTotal();
        setupPriceDetailAndClickable(true);

        coupon_id = dataBean.getCoupon_id();
        coupon_amount = dataBean.getCoupon_amount();
        flag_calculating = false;

        // The group from the response is checked against the current one. On a clean-address
        // callback the prices go to zero and the address label is cleared, so submitting needs a
        // new address. On a group change the price is fetched again.
        checkGroupChange(dataBean.getGroup_id(), actId, new GroupChangeCheckedCallback() {
            @Override
            public void onCleanAddress() {
                price = 0;
                ship_expense = 0;
                ship_expenseTotal = 0;
                setupPriceDetailAndClickable(false);
                // With price zeroed, the total falls to just order_fee.
                updateShip_expenseTotal();
                tv_addr_service.setText("");
            }

            @Override
            public void onGroupChanged() {
                setupPriceDetailAndClickable(true);
                getServicePrice();
            }
        });
    }

    /**
     * 更新价格
     */
    private void updateShip_expenseTotal() {
        // For example, a price of 25.0, a count of 3 and a tip of 5 give ship_expense 75.0 and a
        // total of 80.0, shown as "80.0元"; a zero total shows "0.0元".
        ship_expense = getRoundFloatValue(price * duration_count);
        ship_expenseTotal = ship_expense + order_fee;
        // These guards let the method run before initView has bound the views.
        if (tv_money != null) {
            tv_money.setText("" + (ship_expenseTotal == 0 ? "0.0" : ship_expenseTotal) + "元");
        }
        if (tv_count != null) {
            tv_count.setText("" + duration_count);
        }
    }

    @Override
    public void onTimePicked(String showStr, String commitStr, int day, int hour, int minute) {
        tv_service_time.setText(showStr);
        // The picked commit string replaces the empty service_time, so later requests carry it.
        service_time = commitStr;
        mDay = day;
        mHour = hour;
        mMinute = minute;
        // The price is fetched again only when both coordinates are positive, so an unset 0
        // location skips the request.
        if (lat_service > 0 && lng_service > 0) {
            getServicePrice();
        }
    }

}
