/*
 * Collects a home-service order: the sub-service type, the service address, the time, a note and
 * an optional tip. It then hands the order to a pay page. On start it fills the address from a
 * preset POI or from NetApi's stored location and loads the sub-service list for
 * currentChildSkill. It asks for a price quote whenever the position is positive and a sub-service
 * is chosen, which happens after loading, after a type pick, after an address change and after a
 * time pick. The quote fills ship_expense, the payment channels and the coupon fields, which the
 * tip watcher and gotoNextStep then read.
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
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.GetSubServiceListBean;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnTimePickedCallback so that it can pass itself to showTimePickerDialogNew;
 * onTimePicked at the bottom handles the time the user picks.
 */
public class PushServiceOrderFragment extends BasePushOrderFragment implements BasePushOrderFragment.OnTimePickedCallback
{

    private View rootView;
    private TextView tv_service_type;
    private EditText et_do_info;
    private TextView tv_addr_service;
    private TextView tv_addr_detail_service;
    private TextView tv_phone_service;
    private TextView tv_service_time;
    private double lat_service;
    private double lng_service;
    /**
     * Id of the saved address now in use, passed to the address chooser so it can mark it; it
     * becomes 0 when the chooser result lacks "key_current_address".
     */
    private int currentServiceAddressId;
    /**
     * Set to 1 in initData and sent as "count" with every quote.
     */
    private int serviceCount;
    /**
     * Empty while the default time is shown, and set to the picked realTime otherwise; it is sent
     * as expect_time in quotes and as expected_time with the order.
     */
    private String service_time;
    /**
     * realTime of the default choice, forwarded to the pay page as "defaultTime".
     */
    private String defaultServiceTime;
    private boolean flag_updating;
    /**
     * Titles in the same order as subServiceList, so a picker index is also an index into the
     * list.
     */
    private String[] subServiceItemValues;
    private List<GetSubServiceListBean.SubService> subServiceList;
    private GetSubServiceListBean.SubService currentSubService;
    private TextView tv_money;
    private TextView tv_distance;
    /**
     * Tip from et_tip_price after rounding; it is 0 when the field is empty or does not parse.
     */
    private float order_fee;
    private float ship_expense;
    private EditText et_tip_price;
    /**
     * order_fee plus ship_expense, recomputed by updateShip_expenseTotal.
     */
    private float ship_expenseTotal;
    /**
     * Lets onClick tell "loaded but empty" apart from "still loading or failed".
     */
    private boolean flag_getSubService_finished;
    /**
     * True from the moment a quote is requested; in this class only onGetAuxiliaryInfoSuccess
     * clears it, and gotoNextStep refuses to submit while it is set.
     */
    private boolean flag_calculating;
    private int coupon_id;
    private float coupon_amount;
    public static final int REQUEST_CODE_PAY = 153;
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 256;
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;
    private List<GetPriceBean.DataBean.DBean> priceDetails;

    /**
     * Day, hour and minute of the last time chosen, stored by both time callbacks.
     */
    private int mDay;
    private int mHour;
    private int mMinute;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated only once and reused, so a recreated view hierarchy keeps the typed
        // text.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_publish_service, container, false);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData writes into the text views it looks up.
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        tv_service_type = (TextView) rootView.findViewById(R.id.tv_service_type);
        tv_service_type.setOnClickListener(this);
        et_do_info = (EditText) rootView.findViewById(R.id.et_do_info);
        // The child skill's info text, when present, becomes the hint for the description box.
        if (currentChildSkill != null)
        {
            String info = currentChildSkill.getInfo();
            if (!TextUtils.isEmpty(info))
            {
                et_do_info.setHint(info);
            }
        }

        rootView.findViewById(R.id.ll_service_addr).setOnClickListener(this);
        tv_addr_service = (TextView) rootView.findViewById(R.id.tv_addr_service);
        tv_addr_detail_service = (TextView) rootView.findViewById(R.id.tv_addr_detail_service);
        tv_phone_service = (TextView) rootView.findViewById(R.id.tv_phone_service);
        tv_service_time = (TextView) rootView.findViewById(R.id.tv_service_time);
        tv_service_time.setOnClickListener(this);

        //设置默认时间
        setDefaultTime("尽快前往", new OnTimePickedCallback()
        {
            @Override
            public void onTimePicked(String showTime, String realTime, int mDay, int mHour, int mMinute)
            {
                tv_service_time.setText(showTime);
                service_time = "";
                defaultServiceTime = realTime;
                //记录时间详情
                PushServiceOrderFragment.this.mDay = mDay;
                PushServiceOrderFragment.this.mHour = mHour;
                PushServiceOrderFragment.this.mMinute = mMinute;
            }
        });

        et_tip_price = (EditText) rootView.findViewById(R.id.et_tip_price);
        et_tip_price.addTextChangedListener(new AbsTextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String value = s.toString();
                // A lone "0" clears the field and shows a tip. The setText("") call fires this
                // watcher again with empty text, and either way order_fee ends at 0.
                if (value.length() == 1 && value.charAt(0) == '0')
                {
                    et_tip_price.setText("");
                    Tips.tipLong("金额不能低于1元");
                }
                if (!TextUtils.isEmpty(value))
                {
                    try
                    {
                        // For input such as "." Float.valueOf throws, and the tip falls back to 0.
                        order_fee = getRoundFloatValue(Float.valueOf(value));
                    } catch (NumberFormatException e)
                    {
                        order_fee = 0f;
                    }
                } else
                {
                    order_fee = 0f;
                }
                // The shown total is refreshed on every keystroke.
                updateShip_expenseTotal();
            }
        });

        tv_money = (TextView) rootView.findViewById(R.id.tv_money);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        // Clearing both fields fires the tip watcher, so order_fee and the shown total start at 0.
        et_do_info.setText("");
        et_tip_price.setText("");

    }


    /**
     * Called with true after a quote arrives; this makes the amount tappable for price details and
     * puts an icon on the distance view.
     */
    private void setupPriceDetailAndClickable(boolean clickable)
    {
        tv_money.setOnClickListener(clickable ? this : null);
        tv_distance.setOnClickListener(clickable ? this : null);
        tv_distance.setCompoundDrawablesWithIntrinsicBounds(clickable ? R.drawable.rmb_green : 0, 0, 0, 0);
    }

    @Override
    protected void initData()
    {
        serviceCount = 1;

        // A preset POI has no district, so receiver_district is sent empty. Otherwise the address,
        // phone, id and location stored in NetApi are used.
        if (sendPoiInfo != null)
        {
            lat_service = sendPoiInfo.location.latitude;
            lng_service = sendPoiInfo.location.longitude;
            tv_addr_service.setText(sendPoiInfo.address);
            tv_addr_detail_service.setText(sendPoiInfo.name);
            tv_phone_service.setText(PrefUtil.getString("mobile"));

            receiver_city = sendPoiInfo.city;
            receiver_district = "";
            receiver_address = sendPoiInfo.address;
        } else
        {
            lat_service = NetApi.getLat();
            lng_service = NetApi.getLng();
            tv_addr_service.setText(NetApi.getArea());
            tv_addr_detail_service.setText(NetApi.getAddress());
            tv_phone_service.setText(NetApi.getMobile());
            currentServiceAddressId = NetApi.getAddressId();
            receiver_city = NetApi.getCity();
            receiver_district = NetApi.getDistrict();
            receiver_address = NetApi.getArea();
        }

        flag_updating = false;
        getSubServiceList();
    }


    private void getSubServiceList()
    {
        // currentChildSkill must be non-null here, because its skill id keys the request.
        NetApi.getSubServiceList(currentChildSkill.getSkill_id(), new BaseFDHandler<GetSubServiceListBean>(mActivity)
        {
            @Override
            protected Class<GetSubServiceListBean> setResponseClass()
            {
                return GetSubServiceListBean.class;
            }

            @Override
            protected void onSuccess(GetSubServiceListBean response, String rawJsonResponse)
            {
                GetSubServiceListBean.DataEntity data = response.getData();
                // A null payload leaves flag_getSubService_finished false, as onHttpStart set it,
                // so tapping the type shows the network tip.
                if (data == null) return;
                subServiceList = data.getData();


                if (subServiceList != null)
                {
                    subServiceItemValues = new String[subServiceList.size()];
                    for (int i = 0; i < subServiceList.size(); i++)
                    {

                        subServiceItemValues[i] = subServiceList.get(i).getTitle();
                        if (i == 0)
                        {
                            // The first sub-service is preselected and shown.
                            currentSubService = subServiceList.get(0);
                            tv_service_type.setText(currentSubService.getTitle());
                        }
                    }
                    flag_getSubService_finished = true;
                }
                // A 0,0 position counts as unknown, so a quote is only requested once both
                // coordinates are positive and a sub-service exists.
                if (lat_service > 0 && lng_service > 0 && currentSubService != null)
                {
                    getServicePrice();
                }

            }

            @Override
            protected void onSuccessButNotOk(GetSubServiceListBean response)
            {
                // onHttpStart cleared the list, so a non-OK reply counts as "loaded" and tapping
                // the type can report that the type is not available.
                flag_getSubService_finished = true;
            }

            @Override
            protected void onFailure()
            {
                // A failed request is retried every 3000 ms, with no limit on the number of tries.
                FdCommon.getMainHandler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getSubServiceList();
                    }
                }, 3000);
            }


            @Override
            protected void onHttpStart()
            {
                // Each attempt resets the loaded flag and empties the old list before the reply
                // arrives.
                flag_getSubService_finished = false;
                if (subServiceList != null)
                {
                    subServiceList.clear();
                }
            }

            @Override
            protected String setHttpTaskName()
            {
                return currentChildSkill == null ? "获取子服务类型" : "获取" + currentChildSkill.getSkill_id() + currentChildSkill.getTitle() + "子服务类型";
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_service_addr:
                goToChooseUsualAddress(currentServiceAddressId, REQUEST_CODE_CHOOSE_ADDRESS);
                break;
            case R.id.tv_service_time:
                showTimePickerDialogNew(this, "尽快前往");
                break;
            case R.id.btn_submit:
                gotoNextStep();
                break;
            case R.id.tv_service_type:
                // If loading finished with no titles, a "not available" tip shows. If it finished
                // with titles, the picker opens. If it has not finished, a network tip shows.
                if (flag_getSubService_finished && (subServiceItemValues == null || subServiceItemValues.length == 0))
                {
                    Tips.tipLong("服务类型暂未开通，请选择其他服务类型...");
                } else if (flag_getSubService_finished && subServiceItemValues.length > 0)
                {
                    showItemPickerDialog(subServiceItemValues, "选择服务类型");
                } else
                {
                    Tips.tipLong("网络异常，请稍后重试...");
                }
                break;
            case R.id.tv_money:
                showPriceDetail(ship_expenseTotal, order_fee, priceDetails);
                break;
        }
    }

    @Override
    protected void onItemPickerPicked(String[] itemValues, int pickedIndex, String pickedValue)
    {
        tv_service_type.setText(pickedValue);
        // Without a list the label still changes, but no sub-service is chosen and no quote is
        // requested.
        if (subServiceList == null) return;
        currentSubService = subServiceList.get(pickedIndex);
        getServicePrice();
    }

    private void getServicePrice()
    {
        HashMap<String, Object> tasks = new HashMap<>();
        tasks.put("count", serviceCount);
        tasks.put("supplier_lat", lat_service);
        tasks.put("supplier_lng", lng_service);
        tasks.put("expect_time", service_time);
        tasks.put("receiver_city", receiver_city);
        tasks.put("receiver_district", receiver_district);
        tasks.put("receiver_address", receiver_address);
        // Set before the request so that a submission during the request is refused.
        flag_calculating = true;
        getServicePriceInfo(tasks, currentSubService.getSkill_id(), currentSubService.getSkill_type(), currentSubService.getPrice_type());

    }

    @Override
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean data)
    {
        // Kept for showPriceDetail when the amount is tapped.
        priceDetails = data.getD();
        if (pay_channel != null)
        {
            pay_channel.clear();
        } else
        {
            pay_channel = new ArrayList<>();
        }
        pay_channel.addAll(data.getPay());
        // A new expense changes the total, so updateShip_expenseTotal runs before the price detail
        // is enabled.
        ship_expense = (float) data.getExpense();

        updateShip_expenseTotal();
        setupPriceDetailAndClickable(true);

        coupon_id = data.getCoupon_id();
        coupon_amount = data.getCoupon_amount();

        flag_calculating = false;
    }

    private void gotoNextStep()
    {
        String service_type = tv_service_type.getText().toString();

        // The type label is empty only if no sub-service was ever shown or picked.
        if (TextUtils.isEmpty(service_type))
        {
            Tips.tipLong("请选择服务类型");
            return;
        }
        String info = et_do_info.getText().toString().trim();
        String addr_service = tv_addr_service.getText().toString();
        if (TextUtils.isEmpty(addr_service))
        {
            Tips.tipLong("请选择地址");
            return;
        }
        String addr_detail = tv_addr_detail_service.getText().toString();
        String mobile = tv_phone_service.getText().toString();

        // Submission waits until no quote is pending.
        if (flag_updating || flag_calculating)
        {
            Tips.tipLong("网络异常，无法下单，请稍后再试");
            return;
        }
        HashMap<String, Object> addOrderTask = new HashMap<>();
        addOrderTask.put("order_type", currentChildSkill.getSkill_id());
        addOrderTask.put("order_info", service_type);
        addOrderTask.put("order_extend_info", info);
        addOrderTask.put("order_expense", ship_expense);
        addOrderTask.put("order_fee", order_fee);
        // This order type sends no distance and an empty receiver_address; the whole location goes
        // in receiver_area and the coordinates.
        addOrderTask.put("ship_distance", 0);
        addOrderTask.put("expected_time", service_time);
        addOrderTask.put("receiver_area", addr_service);
        addOrderTask.put("receiver_address", "");
        addOrderTask.put("receiver_phone", mobile);
        addOrderTask.put("receiver_lat", lat_service);
        addOrderTask.put("receiver_lng", lng_service);

        // sid is sent only when externalSid is non-empty.
        if (!TextUtils.isEmpty(externalSid))
        {
            addOrderTask.put("sid", externalSid);
        }
        // NewPageActivity hosts PayFragment, named by its class name. The order map and the price
        // and coupon figures from the last quote travel as extras.
        Intent intent = new Intent(mActivity, NewPageActivity.class);
        intent.putExtra("intent_back", "确认支付");
        intent.putExtra("fragmentName", PayFragment.class.getName());
        intent.putExtra("add_order_task", addOrderTask);
        intent.putExtra("send_addr", addr_service + "-" + addr_detail);
        intent.putExtra("send_phone_opt", mobile);
        intent.putExtra("subject", service_type);
        intent.putExtra("description", info);
        intent.putExtra("body", service_type);
        intent.putExtra("take_time", service_time);
        intent.putExtra("category", currentChildSkill.getSkill_id());

        intent.putExtra("coupon_id", coupon_id);
        intent.putExtra("coupon_amount", coupon_amount);
        intent.putExtra("ship_expense_total", ship_expenseTotal);
        intent.putExtra("ship_expense", ship_expense);
        intent.putExtra("order_fee", order_fee);
        intent.putExtra("defaultTime", defaultServiceTime);
        intent.putExtra("pay_channel", pay_channel);

        startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode)
        {
            case REQUEST_CODE_CHOOSE_ADDRESS:
                if (data == null) return;
                // The chooser returns longitude under "lon", with 0 when either coordinate is
                // missing, and 0 stops the new quote below.
                lat_service = data.getDoubleExtra("lat", 0d);
                lng_service = data.getDoubleExtra("lon", 0d);
                String addr = data.getStringExtra("addr");
                String addr_name = data.getStringExtra("addr_name");
                String addr_complement = data.getStringExtra("addr_complement");
                tv_addr_service.setText(addr);
                // For example, name "Tower A" with complement "Room 5" shows "Tower A-Room 5", and
                // an empty complement shows just "Tower A".
                tv_addr_detail_service.setText(addr_name + (TextUtils.isEmpty(addr_complement) ? "" : ("-" + addr_complement)));
                tv_phone_service.setText(data.getStringExtra("phone"));
                currentServiceAddressId = data.getIntExtra("key_current_address", 0);
                // The quote also sends the new address's city, district and area: a saved address
                // brings them, a place from the map or a search brings its PoiInfo (no district, as
                // with a preset POI).
                GetAddressListBean.AddressEntity chosen = data.getParcelableExtra(ChooseAddressFragment.KEY_CHOSEN_ADDRESS);
                PoiInfo poi = data.getParcelableExtra(EditAddressFragment.KEY_POI_INFO);
                // The city comes from the saved address first, then from the POI, and otherwise
                // the previous city is kept.
                receiver_city = chosen != null ? chosen.getCity() : poi != null ? poi.city : receiver_city;
                // The district is empty unless a saved address with a non-null district was
                // chosen.
                receiver_district = chosen != null && chosen.getDistrict() != null ? chosen.getDistrict() : "";
                receiver_address = addr;
                // A new position means a new quote, under the same check as after loading.
                if (lat_service > 0 && lng_service > 0 && currentSubService != null)
                {
                    getServicePrice();
                }
                break;
            case REQUEST_CODE_PAY:
                // Once payment returns OK the order is done, so the host activity closes.
                mActivity.finish();
                break;
        }
    }


    private void updateShip_expenseTotal()
    {
        // For example, a tip of 5 and an expense of 12.5 give 17.5, shown as "￥17.5"; a total of 0
        // shows "￥" alone.
        ship_expenseTotal = getRoundFloatValue(order_fee + ship_expense);
        // The tip watcher is registered before tv_money is looked up in initView, so it can run
        // while tv_money is still null.
        if (tv_money != null)
        {
            tv_money.setText("￥" + (ship_expenseTotal == 0 ? "" : ship_expenseTotal));
        }
    }

    /**
     * 选择时间回调
     */
    @Override
    public void onTimePicked(String showTime, String realTime, int mDay, int mHour, int mMinute)
    {
        // Unlike the default callback, a picked time becomes service_time and triggers a new quote
        // when position and sub-service allow.
        tv_service_time.setText(showTime);
        service_time = realTime;
        this.mDay = mDay;
        this.mHour = mHour;
        this.mMinute = mMinute;
        if (lat_service > 0 && lng_service > 0 && currentSubService != null)
        {
            getServicePrice();
        }
    }
}
