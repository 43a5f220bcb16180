/*
 * Builds and submits a same-day delivery order. The user sets a pickup time, both addresses, goods
 * weight, incubator, car and cash-on-delivery toggles, a tip and a delivery area, and send() then
 * passes an order map to PayActivity. Address changes, time picks and the car toggle call
 * getServicePrice, which fills a parameter map for the base class's getPriceInfo.
 * onGetAuxiliaryInfoSuccess applies the response: it refreshes the area list and tags, pay
 * channels, coupon and ship_expense. The displayed total is order_fee plus ship_expense, and
 * flag_calculating and flag_updating gate sending while a request is pending.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WeightCategoryDialog;
import com.selveno.fastdoor.iteration.activity.PayActivity;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.GetServicePriceBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.orderwidget.TypeSingleAddrSelectLayout;
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.tagview2.TagContainerLayout;
import com.selveno.fastdoor.views.tagview2.TagEntity;
import com.selveno.fastdoor.views.tagview2.TagView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own time-picked callback and area-tag listener, so a time pick re-prices and
 * an area tag click changes ship_expense directly.
 */
public class PushSameDayOrderFragment extends BasePushOrderFragment implements BasePushOrderFragment.OnTimePickedCallback,TagView.OnTagClickListener {


    /**
     * Request code for the PayActivity launch in send(); onActivityResult resets the form and
     * finishes the host activity whenever it sees this code, whatever the resultCode.
     */
    public static final int REQUEST_CODE_PAY = 0x99;
    /**
     * 根布局
     */
    private View rootView;
    /**
     * Tip input; its watcher parses the text into order_fee, and empty or unparsable text counts
     * as 0.
     */
    private EditText et_tip_price;
    private TextView tv_take_time;
    private TextView tv_send_area;
    private TextView tv_goods;
    /**
     * Reassigned in showEditAgentPriceDialog to the field inside the dialog layout, so after the
     * dialog is first built it refers to the dialog's input.
     */
    private EditText et_agent_price;
    private EditText et_notes;
    private TextView tv_need_incubator;
    private TextView tv_need_car;
    private TextView tv_agent_price;
    /**
     * Shows ship_expense_total with one decimal, and opens the price breakdown once a price
     * response has made it clickable.
     */
    private TextView tv_money;
    /**
     * Cash-on-delivery amount as normalized float text, or empty when that service is off; send()
     * adds it as order_price only when it is non-empty.
     */
    private String agent_price;
    /**
     * 表示是否需要代收该的标志位
     */
    private boolean flag_need_agent_price;
    /**
     * 表示是否需要保温箱的标志位
     */
    private boolean flag_need_incubator;
    /**
     * 表示是否需要车辆的标志位
     */
    private boolean flag_need_car;
    /**
     * 表示是否正在计算中
     */
    private boolean flag_calculating;
    /**
     * Tip amount in yuan, rounded by getRoundFloatValue; it is added to ship_expense for the total
     * and sent as order_fee.
     */
    private float order_fee;
    /**
     * Text that editNotesByFlag generates from the toggles; send() appends it after the user's own
     * notes.
     */
    private String extendNotes;
    /**
     * Coupon id and amount are copied from the latest price response and only forwarded to
     * PayActivity.
     */
    private int coupon_id;
    private float coupon_amount;
    /**
     * 表示是否正在重新获取价格信息的标志位
     */
    private boolean flag_updating;
    /**
     * Price of the selected delivery area; 0 means there is no area or no price, and send()
     * refuses to continue on 0.
     */
    private float ship_expense;
    /**
     * order_fee plus ship_expense after rounding, e.g. a tip of 5 and an area price of 12.5 give
     * 17.5.
     */
    private float ship_expense_total;
    /**
     * Built on first use and then reused; onDetach clears it, so a later attach builds a new
     * dialog.
     */
    private AlertDialog agentDialog;
    private String take_time;//取货时间，用于下单提交
    private String defaultTime;//第一次进入时的时间
    private TypeSingleAddrSelectLayout mLaoutAddrSelector;
    /**
     * Refilled in place on every response instead of being replaced; it is passed to PayActivity
     * as an extra.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;//支付渠道
    /**
     * Breakdown rows from the last response, shown when tv_money is clicked.
     */
    private List<GetPriceBean.DataBean.DBean> priceDetails;
    /**
     * Delivery areas from the last response; pickedPriceItemIndex points into this list, and -1
     * means nothing is picked.
     */
    private List<GetServicePriceBean.SameDayPriceItem> priceItems;
    private  int pickedPriceItemIndex = -1;
    /**
     * Weight in kg from the weight dialog, which limits it to 1..20; it starts at 1 to match the
     * initial goods label.
     */
    private int currentWeight =1;
    private TagContainerLayout mTagLayout;
    /**
     * Backing list for mTagLayout, rebuilt in place on each price response with one tag per area.
     */
    private List<TagEntity> tagDatas  = new ArrayList<>();


    /**
     * Inflates the layout only once and returns the cached rootView on later calls, so the form
     * keeps its state when the view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_publish_same_day, container, false);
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
    public void onDetach() {
        // Drops the cached cash-on-delivery dialog and clears the incubator flag, car flag and
        // notes.
        super.onDetach();
        agentDialog = null;
        flag_need_incubator = false;
        flag_need_car = false;
        et_notes.setText("");
    }


    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        rootView.findViewById(R.id.ll_take_time).setOnClickListener(this);
        tv_take_time = rootView.findViewById(R.id.tv_take_time);
        // The first time that resolves is stored both as take_time for submission and as
        // defaultTime, which goes to PayActivity.
        setDefaultTime("尽快取货", new OnTimePickedCallback() {
            @Override
            public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
                tv_take_time.setText(showTime);
                take_time = realTime;
                defaultTime = realTime;
            }
        });

        tv_send_area = rootView.findViewById(R.id.tv_send_area);
        tv_send_area.setOnClickListener(this);
        rootView.findViewById(R.id.ll_goods).setOnClickListener(this);
        tv_goods = rootView.findViewById(R.id.tv_goods);
        // Initial label that matches the default currentWeight of 1.
        tv_goods.setText("餐饮外卖 1kg");
        et_agent_price = rootView.findViewById(R.id.et_agent_price);
        et_notes = rootView.findViewById(R.id.et_notes);
        // When the child skill has info text, it replaces the fixed hint on the notes field.
        if (currentChildSkill != null && !TextUtils.isEmpty(currentChildSkill.getInfo())) {
            et_notes.setHint(currentChildSkill.getInfo());
        } else {
            et_notes.setHint("订单追加内容：如是否需要保温箱 (选填)");
        }
        tv_need_incubator = rootView.findViewById(R.id.tv_need_incubator);
        tv_need_car = rootView.findViewById(R.id.tv_need_car);
        tv_agent_price = rootView.findViewById(R.id.tv_agent_price);
        tv_need_incubator.setOnClickListener(this);
        tv_need_car.setOnClickListener(this);
        tv_agent_price.setOnClickListener(this);
        tv_money = rootView.findViewById(R.id.tv_money);
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        et_tip_price = rootView.findViewById(R.id.et_tip_price);
        et_tip_price.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // A lone 0 is cleared with a toast. Clearing it runs this watcher again with empty
                // text, and both runs leave order_fee at 0.
                if (content.length() == 1 && content.charAt(0) == '0') {
                    et_tip_price.setText("");
                    Tips.tipLong("金额不能低于1元");
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        // Text such as "." fails to parse and falls back to 0.
                        order_fee = getRoundFloatValue(Float.valueOf(content));
                    } catch (NumberFormatException e) {
                        order_fee = 0;
                    }
                } else {
                    order_fee = 0;
                }
                // Each edit recomputes and redisplays the total.
                updateShip_expenseTotal();
            }
        });
        //initAddrSelectLayout
        initAddrLayout();
        //initTagLayout
        initTagLayout();
    }

    /**
     * Binds the shared tagDatas list, still empty here, and uses single-select mode so only one
     * area tag is checked at a time.
     */
    private void initTagLayout() {
        mTagLayout = rootView.findViewById(R.id.tag_layout);
        mTagLayout.setTags(tagDatas);
        mTagLayout.setOnTagClickListener(this);
        mTagLayout.setDragEnable(false);
        mTagLayout.setSelectMode(TagContainerLayout.SelectMode.SINGLE);
    }

    private void initAddrLayout() {
        mLaoutAddrSelector = rootView.findViewById(R.id.layout_address_selector);
        mLaoutAddrSelector.setOnAddressUpdateListener(new TypeSingleAddrSelectLayout.OnAddressUpdateListener() {
            @Override
            public void onAddressUpdate(boolean isShouldGetPrice) {
                // A new price is requested only when the selector reports that the address change
                // needs one.
                if (isShouldGetPrice) {
                    getServicePrice();
                }
            }
        });
        mLaoutAddrSelector.setDefultSendInfo();
        mLaoutAddrSelector.activated(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_take_time:
                showTimePickerDialogNew(this, "尽快取货");
                break;
            case R.id.tv_send_area:
                showChooseSendAreaDialog();
                break;
            case R.id.ll_goods:
                showWeightPickerDialog(currentWeight);
                break;
            // The incubator toggle only rewrites the notes; unlike the car toggle, it does not
            // request a new price.
            case R.id.tv_need_incubator:
                flag_need_incubator = !flag_need_incubator;
                setTextStatus((TextView) v, flag_need_incubator);
                editNotesByFlag();
                break;
            // The car flag is sent as car_flag, so toggling it needs a new price.
            case R.id.tv_need_car:
                flag_need_car = !flag_need_car;
                setTextStatus((TextView) v, flag_need_car);
                editNotesByFlag();
                getServicePrice();
                break;
            case R.id.tv_agent_price:
                // Turning cash-on-delivery on goes through the amount dialog; turning it off
                // clears the amount and the label directly.
                if (!flag_need_agent_price) {
                    showEditAgentPriceDialog();
                } else {//从需要到不需要，直接修改即可
                    flag_need_agent_price = !flag_need_agent_price;
                    agent_price = "";
                    setTextStatus((TextView) v, flag_need_agent_price);
                    editNotesByFlag();
                }
                break;
            case R.id.btn_send:
                // While a price request is pending, sending is blocked, and the warning dialog's
                // second action requests the price again.
                if (flag_calculating) {
                    alertDialog = DialogHelper.showWarningDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.show(alertDialog);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getServicePrice();
                        }
                    });
                } else {
                    // A cross-city order (both cities known and different) first shows a notice,
                    // and send() runs when that notice is dismissed.
                    if (!TextUtils.isEmpty(supplier_city) && !TextUtils.isEmpty(receiver_city) && !supplier_city.equals(receiver_city)) {
                        AlertDialog dialog = DialogHelper.showSingleButtonDialog(getActivity(), "订单跨城提醒", "系统检测到您的订单已经跨城，此类订单接单时间较久，请耐心等待。", "好的", false);
                        if (dialog != null) {
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    send();
                                }
                            });
                        }
                    } else {
                        send();
                    }
                }
                break;
            case R.id.tv_cancel:
                agentDialog.dismiss();
                break;
            case R.id.tv_submit:
                // Reads the amount from the dialog's own input field.
                agent_price = et_agent_price.getText().toString();
                // An empty amount, a lone point or 0 clears collection instead of enabling it.
                if (TextUtils.isEmpty(agent_price) || ".".equals(agent_price) || Float.valueOf(agent_price) == 0) {
                    agent_price = "";
                    agentDialog.dismiss();
                } else {
                    // Normalizes the text through float parsing, so "5" is stored as "5.0" and
                    // "05.50" as "5.5".
                    agent_price = String.valueOf(Float.valueOf(agent_price));
                    flag_need_agent_price = true;
                    setTextStatus(tv_agent_price, flag_need_agent_price);
                    editNotesByFlag();
                }
                agentDialog.dismiss();
                break;
            case R.id.tv_money:
                //priceDetails
                showPriceDetail(ship_expense_total, order_fee, priceDetails);
                break;
        }
    }



    /**
     * Opens the weight and category dialog at currentValue within 1..20 kg. On confirm the label
     * becomes "category Nkg", or just "Nkg" when no category is chosen; changing the weight does
     * not request a new price.
     */
    private void showWeightPickerDialog(int currentValue) {
        new DialogManager()
                .buildWeightCategoryDialog( getActivity())
                .setRange(1,20)
                .setCurrentValue(currentValue)
                .setOnConfirmClickedListener(new WeightCategoryDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(int weight, String category) {
                        PushSameDayOrderFragment.this.currentWeight = weight;
                        if (!TextUtils.isEmpty(category)) {
                            tv_goods.setText(category + " "+currentWeight+"kg");
                        } else {
                            tv_goods.setText(currentWeight+"kg");
                        }

                    }
                })
                .show();
    }

    /**
     * Blocked while a price request is pending. Otherwise it builds a title array from priceItems;
     * a pick records the index, shows the title, and sets ship_expense from that item before
     * updating the total.
     */
    private void showChooseSendAreaDialog() {
        if (flag_calculating) {
            Tips.tipShort("正在确定服务城市，请稍后...");
        } else {
            if (priceItems == null || priceItems.size() == 0) {
                Tips.tipShort("无可选区域");
                return;
            }
            String[] items = new String[priceItems.size()];
            for (int i = 0; i < priceItems.size(); i++) {
                items[i] = priceItems.get(i).getTitle();
            }
            DialogHelper.showItemPickerDialog(getActivity(),items, 0, new OnItemPickedListener() {
                @Override
                public void onItemPicked(int position, String value) {
                    pickedPriceItemIndex = position;
                    tv_send_area.setText(value);
                    ship_expense = priceItems.get(position).getPrice();
                    updateShip_expenseTotal();
                }
            });
        }
    }

    /**
     * Selected state and green or grey text mark a toggle as on or off; null views are ignored.
     */
    private void setTextStatus(TextView view, boolean flag_need) {
        if (null == view) {
            return;
        }
        view.setSelected(flag_need);
        view.setTextColor(ResUtil.getColor( flag_need ? R.color.qf_green : R.color.qf_text_bc));
    }

    /**
     * Rebuilds extendNotes from scratch, with each active phrase ending in a comma. For example,
     * incubator and car on with 5.0 collected gives the incubator phrase, the car phrase and the
     * phrase with 5.0. It also sets the cash-on-delivery button to the amount, or back to its
     * default label.
     */
    private void editNotesByFlag() {
        StringBuilder builder = new StringBuilder();
        if (flag_need_incubator) {
            builder.append("必须保温箱，");
        }
        if (flag_need_car) {
            builder.append("必须汽车配送，");
        }
        if (flag_need_agent_price) {
            String price = "代收" + agent_price +"元";
            builder.append(price);
            builder.append(",");
            tv_agent_price.setText(price);
        } else {
            tv_agent_price.setText("代收货款");
        }
        extendNotes = builder.toString();
    }

    /**
     * When the dialog already exists, it clears the amount field and shows it again with the
     * keyboard; its dismiss listener hides the keyboard.
     */
    private void showEditAgentPriceDialog() {
        if (agentDialog != null) {
            et_agent_price.setText("");
            agentDialog.show();
            InputTools.toggleKeyBoard(et_agent_price, "open");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_price, null);
        // From here on et_agent_price is the dialog's field, and tv_submit reads it.
        et_agent_price = view.findViewById(R.id.et_price);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        builder.setView(view);
        agentDialog = builder.create();
        agentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputTools.hideKeyboard(et_notes);
            }
        });
        agentDialog.show();
        InputTools.toggleKeyBoard(et_agent_price, "open");
    }

    @Override
    protected void initData() {
        et_agent_price.setText("");
        et_notes.setText("");
        agent_price = "";
        flag_need_incubator = false;
        flag_need_car = false;
        flag_need_agent_price = false;
        editNotesByFlag();
        //获取辅助信息，
        getServicePrice(false);
    }

    @Override
    protected void onHttpStart() {
        flag_updating = true;
    }

    /**
     * Checks the area, both addresses and phones, the pending flag and a nonzero area price in
     * that order, and returns after the first failure. It then builds the order map and the
     * display extras and starts PayActivity for a result.
     */
    private void send() {
        //send address Info
        AddressInfosBean takeInfos = mLaoutAddrSelector.getTakeInfos();
        AddressInfosBean receiveInfos = mLaoutAddrSelector.getReceiveInfos();

        if (TextUtils.isEmpty(tv_send_area.getText())) {
            Tips.tipShort("收货区域不能为空");
            return;
        }
        // An address counts as present when either its title or its area is set.
        if (TextUtils.isEmpty(takeInfos.title) && TextUtils.isEmpty(takeInfos.area)) {
            Tips.tipShort("发货地址不能为空");
            return;
        }
        String supplierAddress = takeInfos.address;
        String supplier_phone = takeInfos.phone;
        if (TextUtils.isEmpty(supplier_phone)) {
            Tips.tipShort("发货人电话不能为空");
            return;
        }

        // A false result stops sending without any toast here; the label passed in names the
        // sender role.
        if (!BusinessUtil.isValidePhone(supplier_phone, "发货人")) {
            return;
        }
        if (TextUtils.isEmpty(receiveInfos.title) && TextUtils.isEmpty(receiveInfos.area)) {
            Tips.tipShort("收货地址不能为空");
            return;
        }
        String receiverAddress = receiveInfos.address;
        String receiver_phone = receiveInfos.phone;
        if (TextUtils.isEmpty(receiver_phone)) {
            Tips.tipShort("收货人电话不能为空");
            return;
        }

        if (!BusinessUtil.isValidePhone(receiver_phone, "收货人")) {
            return;
        }
        if (flag_updating) {
            Tips.tipShort("网络异常，无法下单，请稍后再试");
            return;
        }
        if (ship_expense == 0) {
            Tips.tipShort("服务费异常，请重试");
            return;
        }
        String notes = et_notes.getText().toString().trim();
        // Notes that don't end in a full-width comma, full stop or exclamation mark get a
        // full-width comma, so the generated phrases follow on cleanly. For example, "fragile"
        // becomes "fragile，" before the incubator phrase.
        if (notes.length() > 0 && !notes.endsWith("，") && !notes.endsWith("。") && !notes.endsWith("！")) {
            notes = notes + "，";
        }
        notes = notes + FdUtils.nonNullString(extendNotes);
        String order_info = tv_goods.getText().toString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("address_id",takeInfos.addressId);
        //child level
        StringBuilder builder = new StringBuilder();
        builder.append(currentChildSkill.getTitle());
        if (!TextUtils.isEmpty(currentWeight + "")) {
            // Weight is sent as a float, e.g. 3 kg becomes 3.0.
            map.put("order_weight",Float.valueOf(currentWeight + ""));
            builder.append(order_info);
        }
        map.put("order_info", order_info);
        if (!TextUtils.isEmpty(agent_price)) {
            map.put("order_price", agent_price);
        }
        map.put("order_extend_info", notes);
        map.put("expected_finish_time", "");
        map.put("expected_fetch_time",take_time);
        map.put("supplier_city", takeInfos.city);
        map.put("supplier_area", takeInfos.area);
        StringBuffer buffer = new StringBuffer();
        // Each address is the title plus "-address" when a detail address exists, e.g. title A and
        // address B give "A-B".
        buffer.append(takeInfos.title).append(TextUtils.isEmpty(supplierAddress) ? "" : ("-" + supplierAddress));
        map.put("supplier_address",buffer.toString());
        map.put("supplier_phone",supplier_phone);
        map.put("supplier_lat",takeInfos.latitude);
        map.put("supplier_lng",takeInfos.longitude);
        map.put("receiver_city", receiveInfos.city);
        map.put("receiver_area",receiveInfos.area);
        StringBuffer buffer2 = new StringBuffer();
        buffer2.append(receiveInfos.title).append(TextUtils.isEmpty(receiverAddress) ? "" : ("-" + receiverAddress));
        map.put("receiver_address",buffer2.toString());
        map.put("receiver_phone", receiver_phone);
        map.put("receiver_lat",receiveInfos.latitude);
        map.put("receiver_lng",receiveInfos.longitude);
        map.put("mobile", PrefUtil.getString("mobile"));
        // Distance-based values are fixed at 0 and order_expense equals ship_expense, since the
        // price comes from the chosen area.
        map.put("supplier_fee", 0);
        map.put("ship_expense", ship_expense);
        map.put("ship_distance", 0);
        map.put("order_type", currentChildSkill.getSkill_id());
        map.put("order_expense", ship_expense);
        map.put("order_fee", order_fee);
        map.put("expected_time", take_time);
        if (!TextUtils.isEmpty(externalSid)) {
            map.put("sid", externalSid);
        }
        map.put("group_id",PrefUtil.getInt("group_id"));


        // The map goes to PayActivity as a Serializable extra, together with display strings such
        // as the addresses prefixed by area.
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("add_order_task", map);
        intent.putExtra("send_addr", receiveInfos.area +"," + buffer2.toString());
        intent.putExtra("take_addr", takeInfos.area +"," + buffer.toString());
        intent.putExtra("take_phone_opt", supplier_phone);
        intent.putExtra("send_phone_opt", receiver_phone);
        intent.putExtra("take_time", take_time);
        intent.putExtra("subject", currentChildSkill.getTitle());
        builder.setLength(0);
        // The body is the skill title, a space and the goods label, plus the cash-on-delivery
        // phrase when an amount is set.
        builder.append(currentChildSkill.getTitle()).append(" ").append(order_info);
        if (!TextUtils.isEmpty(agent_price)) {
            builder.append("，代收货款").append(agent_price).append("元");
        }
        intent.putExtra("body", builder.toString());
        builder.delete(0, builder.length());
        // Empty notes are shown as 无.
        intent.putExtra("description", TextUtils.isEmpty(notes) ? "无" : notes);
        intent.putExtra("category", currentChildSkill.getSkill_id());
        intent.putExtra("price_type", currentChildSkill.getPrice_type());
        intent.putExtra("coupon_id", coupon_id);
        intent.putExtra("coupon_amount", coupon_amount);
        intent.putExtra("ship_expense_total", ship_expense_total);
        intent.putExtra("ship_expense", ship_expense);
        intent.putExtra("order_fee", order_fee);
        intent.putExtra("distance", 0);
        intent.putExtra("defaultTime",defaultTime);
        intent.putExtra("pay_channel",pay_channel);

        startActivityForResult(intent, REQUEST_CODE_PAY);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLaoutAddrSelector.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY) {
            et_agent_price.setText("");
            et_notes.setText("");
            agent_price = "";
            flag_need_incubator = false;
            flag_need_car = false;
            flag_need_agent_price = false;
            mActivity.finish();//关闭当前页
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
        return false;
    }


    /**
     * Variant used by user actions; only initData calls the false variant.
     */
    private void getServicePrice() {
        getServicePrice(true);
    }

    private void getServicePrice(final boolean checkGroup) {
        // Set before the request is built, so the area picker and send button wait until
        // onGetAuxiliaryInfoSuccess clears it.
        flag_calculating = true;
        AddressInfosBean takeInfos = mLaoutAddrSelector.getTakeInfos();
        AddressInfosBean receiveInfos = mLaoutAddrSelector.getReceiveInfos();
        HashMap<String, Object> param = new HashMap<>();
        param.put("s_lat", takeInfos.latitude);
        param.put("s_lng", takeInfos.longitude);
        param.put("s_city", takeInfos.city);
        param.put("s_district", "");
        param.put("s_address", takeInfos.title);
        param.put("supplier_addr_title",takeInfos.title + " " + takeInfos.area);

        param.put("r_lat", receiveInfos.latitude);
        param.put("r_lng", receiveInfos.longitude);

        // Receiver city, district and address come from base-class fields, while the receiver's
        // coordinates and title come from the selector.
        param.put("r_city", receiver_city);
        param.put("r_district", receiver_district);
        param.put("r_address", receiver_address);
        param.put("receiver_addr_title",receiveInfos.title+ " " + receiveInfos.area);

        // Pickup time and the car flag are part of the quote, which is why time picks and the car
        // toggle request a new price.
        param.put("expect_time", take_time);
        param.put("car_flag", flag_need_car ? 1 : 0);
        getPriceInfo(param);
    }

    @Override
    protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean priceInfo) {
        if (priceInfo == null) {
            return;
        }
        flag_calculating = false;
        flag_updating = false;
        if (pay_channel != null) {
            pay_channel.clear();
        } else {
            pay_channel = new ArrayList<>();
        }
        pay_channel.addAll(priceInfo.getPay());
        // The old list is kept so that the previously picked area can be found by title in the new
        // one.
        List<GetServicePriceBean.SameDayPriceItem> lastPriceItems = priceItems;
        priceItems = priceInfo.getItem_list();
        addAllTagDatas(priceInfo.getItem_list());
        if (priceItems != null && priceItems.size() > 0) {
            boolean isChanged = false;
            // Example: the previous pick was index 2, titled X. If X is now at index 0, the pick
            // moves to 0; if X is gone, the pick falls back to the first area.
            if (lastPriceItems != null && pickedPriceItemIndex >= 0 && pickedPriceItemIndex < lastPriceItems.size()) {
                String name = lastPriceItems.get(pickedPriceItemIndex).getTitle();
                for (int i = 0; i < priceItems.size(); i++) {
                    if (!TextUtils.isEmpty(name) && name.equals(priceItems.get(i).getTitle())) {
                        pickedPriceItemIndex = i;
                        isChanged = true;
                        break;
                    }
                }
            }
            if(!isChanged){
                pickedPriceItemIndex = 0;
            }
            GetServicePriceBean.SameDayPriceItem dBean = priceItems.get(pickedPriceItemIndex);
            tv_send_area.setText(dBean.getTitle());
            ship_expense = dBean.getPrice();
        } else {
            // With no areas, the label and price are cleared, and the 0 price then blocks send().
            pickedPriceItemIndex = -1;
            tv_send_area.setText(null);
            ship_expense = 0;
        }
        coupon_id = priceInfo.getCoupon_id();
        coupon_amount = priceInfo.getCoupon_amount();
        //标记可点击
        priceDetails = priceInfo.getD();
        setupPriceDetailAndClickable("计费 ", true);
        updateShip_expenseTotal();
        //判断当前分组与返回的分组是否一致
        checkGroupChange(priceInfo.getGroup_id(), NetApi.getGroupId(), new GroupChangeCheckedCallback() {
            @Override
            public void onCleanAddress() {
               onClearAddress();
            }
            @Override
            public void onGroupChanged() {
                getServicePrice(true);
            }
        });
    }

    /**
     * Rebuilds the tags in place, with each area item as a tag's data. It checks the first tag and
     * passes the list to the layout.
     */
    private void addAllTagDatas(List<GetServicePriceBean.SameDayPriceItem> item_list) {
        tagDatas.clear();
        if (item_list != null && !item_list.isEmpty()) {
            for (GetServicePriceBean.SameDayPriceItem item : item_list) {
                tagDatas.add(new TagEntity(item.getTitle(),item));
            }
        }
        if (tagDatas != null && tagDatas.size() > 0) {
            tagDatas.get(0).setChecked(true);
        }
        mTagLayout.setTags(tagDatas);
    }

    /**
     * Clears both addresses and restores the sender city from the saved preference, which defaults
     * to empty. It then requests prices again.
     */
    private void onClearAddress() {
        mLaoutAddrSelector.clearTakeAddress();
        mLaoutAddrSelector.clearReceiveeAddress();
        mLaoutAddrSelector.getTakeInfos().city = PrefUtil.getString("city", "");
        getServicePrice();
    }

    private void setupPriceDetailAndClickable(String text, boolean flag_show) {
        // True routes tv_money clicks to the breakdown case in onClick; false removes the
        // listener.
        tv_money.setOnClickListener(flag_show ? this : null);
    }

    private void updateShip_expenseTotal() {
        // The pattern "#.0" gives one decimal and no leading zero below 1, e.g. 17.5 shows as
        // "17.5元" and 0.5 as ".5元".
        DecimalFormat df = new DecimalFormat("#.0");
        ship_expense_total = getRoundFloatValue(order_fee + ship_expense);
        // The null check covers calls made before initView binds tv_money.
        if (tv_money != null) {
            tv_money.setText(df.format(ship_expense_total) + "元");
        }
    }

    @Override
    public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
        tv_take_time.setText(showTime);
        take_time = realTime;
        getServicePrice();
    }

    @Override
    public void onTagClick(TagEntity tagEntity, int position) {
        Object data = tagEntity.getData();
        if (data instanceof GetServicePriceBean.SameDayPriceItem) {
            GetServicePriceBean.SameDayPriceItem item = (GetServicePriceBean.SameDayPriceItem) data;
            ship_expense = item.getPrice();
            updateShip_expenseTotal();
        }
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }
}
