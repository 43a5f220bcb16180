/*
 * Reads an errand order's prices, addresses and allowed payment channels from the launching
 * Intent, shows a summary with a selectable channel and optional coupon, and submits the order
 * when the pay button is tapped. The amount due is only ever computed in fixAmount_pay, as
 * ship_expense_total minus the active coupon, and fixCoupon drops the coupon whenever the chosen
 * channel is cash before recomputing it. Submitting adds to the request map passed in, attaching a
 * Gson-serialised Pay only for online channels, and posts it through one of two NetApi calls
 * chosen by whether the map holds receiver_info. Online orders then hand the returned charge to
 * WXPayUtility and wait for a PaymentResultEvent on the EventBus, which is registered only between
 * onStart and onStop, while flag_paying blocks a second submission until some outcome clears it.
 */
package com.selveno.fastdoor.iteration.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.iteration.adapter.PayChannelAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.fragment.MyCouponFragmentNew;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.ExpandListView;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.google.gson.Gson;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity {
    /**
     * Channel code that turns coupons off; isAllowUseCoupon compares currentChannel with it.
     */
    private static final String CHANNEL_CASH = "cash";
    /**
     * W value of the selected channel: 1 makes isOnlinePay true, and 0 takes the pay-on-delivery
     * branch after ordering.
     */
    private int with_pay;
    /**
     * C code of the selected channel; it stays null if no channel fits the amount in initView, and
     * the pay button then does nothing.
     */
    private String currentChannel;
    /**
     * Order request from the caller; sendOrder adds and removes keys on this same map, so a retry
     * reuses it.
     */
    private HashMap<String, Object> mAddErrandsOrderReq;
    /**
     * Set when the pay button starts an order, cleared by every failure, cancel or payment result,
     * so taps in between are refused.
     */
    private boolean flag_paying = false;
    private String defaultTime;
    /**
     * Coupon chosen at launch or on the coupon screen; kept while a cash channel hides it, so
     * switching back restores it.
     */
    private int defaultCoupon_id;
    private float defaultCoupon_amount;
    private float ship_expense;
    private float order_fee;
    private float distance;
    /**
     * Coupon actually applied: -1 and 0 amount when the channel is cash, otherwise copied from the
     * defaults by fixCoupon.
     */
    private int coupon_id;
    private float coupon_amount;
    private String take_addr;
    private String send_addr;
    private String take_phone_opt;
    private String send_phone_opt;
    private String take_time;
    private int category;
    private String description;
    private String subject;
    private String body;
    private long act_id;
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channelList;
    private PayChannelAdapter payChannelAdapter;
    private TextView tv_coupon_amount;
    private TextView tv_amount_pay;
    private int price_type;
    private String order_price;
    private float ship_expense_total;//运费总额
    /**
     * Amount due in yuan, rounded to two decimals; channel limits are compared against it times
     * 100.
     */
    private float amount_pay;//实付
    /**
     * Filled from the order response and resent on a later online attempt, so a retry after a
     * failed payment refers to the same order.
     */
    private String order_id;
    private int ship_id;
    private String charge;
    private static final int REQUEST_CODE_PAYMENT = 99;
    public static final int REQUEST_CODE_COUPON = 101;
    public boolean flag_mul = false;
    public String pid;
    public String waimaiid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay);

        Intent intent = getIntent();
        // The map's receiver_info key decides flag_mul, which picks the multi-receiver order
        // endpoint in sendOrder.
        mAddErrandsOrderReq = (HashMap<String, Object>) intent.getSerializableExtra("add_order_task");
        if (mAddErrandsOrderReq != null) {
            if (mAddErrandsOrderReq.containsKey("receiver_info")) {
                flag_mul = true;
            }
        }

        defaultCoupon_id = intent.getIntExtra("coupon_id", 0);
        defaultCoupon_amount = intent.getFloatExtra("coupon_amount", 0);

        ship_expense_total = intent.getFloatExtra("ship_expense_total", 0);
        ship_expense = intent.getFloatExtra("ship_expense", 0);
        order_fee = intent.getFloatExtra("order_fee", 0);
        distance = intent.getFloatExtra("distance", 0);
        take_addr = intent.getStringExtra("take_addr");
        send_addr = intent.getStringExtra("send_addr");
        take_phone_opt = intent.getStringExtra("take_phone_opt");
        send_phone_opt = intent.getStringExtra("send_phone_opt");
        take_time = intent.getStringExtra("take_time");
        category = intent.getIntExtra("category", 0);
        subject = intent.getStringExtra("subject");
        body = intent.getStringExtra("body");
        description = intent.getStringExtra("description");
        order_price = intent.getStringExtra("order_price");
        defaultTime = intent.getStringExtra("defaultTime");
        price_type = intent.getIntExtra("price_type", -16);
        pid = intent.getStringExtra("pid");
        waimaiid = intent.getStringExtra("waimaiid");
        act_id = intent.getLongExtra("act_id", 0);
        pay_channelList = (ArrayList<GetPriceBean.DataBean.PayBean>) intent.getSerializableExtra("pay_channel");
        // With a positive act_id, channels titled "现金支付" are taken out of the list before the
        // adapter sees it.
        if (act_id > 0 && pay_channelList != null && pay_channelList.size() > 0) {
            for (int i = 0; i < pay_channelList.size(); i++) {
                if ("现金支付".equals(pay_channelList.get(i).getT())) {
                    pay_channelList.remove(i);
                }
            }
        }

        // Runs before any channel or coupon is set, so amount_pay is the full total for the limit
        // checks in initView; tv_amount_pay is still null, so nothing is shown yet.
        fixAmount_pay();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means payment results are delivered only
        // while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reports a view event only for categories 1011 and 1009; other categories send nothing.
        if (category == 1011) {
            StatisticsHelper.onEvent(PayActivity.this, "bangsong2");
        } else if (category == 1009) {
            StatisticsHelper.onEvent(PayActivity.this, "bangmai2");
        }
    }

    @Override
    protected void initView() {
        ExpandListView lv_pay_channel = (ExpandListView) findViewById(R.id.lv_pay_channel);
        payChannelAdapter = new PayChannelAdapter(this, pay_channelList);
        lv_pay_channel.setAdapter(payChannelAdapter);

        // Picks the first channel whose M limit is -1 or covers the amount in hundredths; for
        // example with amount_pay 12.5 (1250), a channel with M 1000 is skipped and one with M
        // 2000 is selected.
        for (int i = 0; i < pay_channelList.size(); i++) {
            GetPriceBean.DataBean.PayBean payBean = pay_channelList.get(i);
            int max_limit = payBean.getM();
            if (max_limit == -1 || max_limit >= amount_pay * 100) {
                payChannelAdapter.setCurrentIndex(i);
                with_pay = payBean.getW();
                currentChannel = payBean.getC();
                // with_pay has changed, so the amount is recomputed, which may zero a tiny online
                // amount.
                fixAmount_pay();
                break;
            }
        }
        lv_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GetPriceBean.DataBean.PayBean payBean = (GetPriceBean.DataBean.PayBean) payChannelAdapter.getItem(position);
                int old_with_pay = with_pay;
                // with_pay is switched first so fixAmount_pay prices the tapped channel before its
                // limit is checked.
                with_pay = payBean.getW();

                fixAmount_pay();

                Logger.d("item.getMax_limit() = " + payBean.getM());
                if (payBean.getM() != -1 && payBean.getM() < amount_pay * 100) {
                    Tips.tipLong("余额不足，不能使用" + payBean.getT());
                    // Over the limit, the old with_pay is restored while selection and
                    // currentChannel stay unchanged.
                    with_pay = old_with_pay;
                } else {
                    payChannelAdapter.setCurrentIndex(position);
                    currentChannel = payBean.getC();
                }
                // Recomputes the coupon for currentChannel and, through fixAmount_pay, the amount
                // for whichever with_pay now stands, undoing the trial amount after a refusal.
                fixCoupon();
            }
        });

        TextView tv_send_time = (TextView) findViewById(R.id.text_send_time);
        TextView tv_send_text = (TextView) findViewById(R.id.tv_send_text);
        TextView tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        TextView tv_take_info = (TextView) findViewById(R.id.tv_take_info);
        TextView tv_send_info = (TextView) findViewById(R.id.tv_send_info);
        TextView tv_order_content = (TextView) findViewById(R.id.tv_order_content);
        TextView tv_notes = (TextView) findViewById(R.id.tv_notes);

        // Category 1011 and price_type 5 share this layout, showing order_price in the notes when
        // it is present.
        if (category == 1011 || price_type == 5) {
            tv_send_time.setText("取货时间");

            if (!TextUtils.isEmpty(order_price)) {
                // A description of "无" counts as empty, so only the collected amount is shown.
                if (TextUtils.isEmpty(description) || "无".equals(description)) {
                    tv_notes.setText("代收货款" + order_price + "元");
                } else {
                    tv_notes.setText(description + "代收货款" + order_price + "元");
                }
            } else {
                tv_notes.setText(description);
            }

            tv_send_text.setText("发货地");
            tv_take_info.setText(take_addr + "," + take_phone_opt);
        } else if (category == 1009) {
            tv_send_time.setText("收货时间");
            tv_send_text.setText("购买地");
            tv_take_info.setText(take_addr + (TextUtils.isEmpty(take_phone_opt) ? "" : ("," + take_phone_opt)));
        } else if (category == 1010) {
            tv_send_time.setText("服务时间");
            tv_send_text.setText("服务地");

            findViewById(R.id.ll_take_addr).setVisibility(View.GONE);
            findViewById(R.id.line_below_take_addr).setVisibility(View.GONE);
        }

        // Notes stay visible when only order_price is set, since the branch above already put that
        // amount into them.
        if (!TextUtils.isEmpty(description) && !"无".equals(description)) {
            tv_notes.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(order_price)) {
                tv_notes.setVisibility(View.GONE);
            }
        }

        // An empty take_time falls back to the defaultTime extra.
        if (TextUtils.isEmpty(take_time)) {
            tv_take_time.setText(defaultTime);
        } else {
            tv_take_time.setText(take_time);
        }
        tv_send_info.setText(send_addr + "," + send_phone_opt);
        tv_order_content.setText(body);
        ((TextView) findViewById(R.id.tv_ship_expense)).setText(ship_expense + "元/" + order_fee + "元");
        TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
        if (distance == 0) {
            // INVISIBLE keeps the row's space in the layout while hiding a zero distance.
            findViewById(R.id.tv_distance_des).setVisibility(View.INVISIBLE);
            tv_distance.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tv_distance_des).setVisibility(View.VISIBLE);
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance.setText(distance + "km");
        }
        tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_money);
        // coupon_amount is still 0 here; the fixCoupon call at the end of this method replaces
        // this text.
        tv_coupon_amount.setText(coupon_amount > 0 ? ("-￥" + String.valueOf(coupon_amount)) : "-￥0");
        tv_amount_pay = (TextView) findViewById(R.id.tv_amount_pay);
        // tv_amount_pay now exists, so this call is the first one that shows the amount.
        fixAmount_pay();

        ((LinearLayout) findViewById(R.id.rl_coupon)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(this);

        // Applies the launch coupon unless the selected channel is cash, updating the coupon text
        // and the amount due.
        fixCoupon();
    }

    @Override
    protected void initData() {

    }

    private void sendOrder() {
        // Keys from an earlier attempt on the reused map are cleared so a stale pay or coupon is
        // not sent.
        if (mAddErrandsOrderReq.containsKey("pay")) {
            mAddErrandsOrderReq.remove("pay");
            Logger.e("add order params has ‘pay’ , remove it");
        } else {
            Logger.d("add order params does not have ‘pay’");
        }

        if (mAddErrandsOrderReq.containsKey("coupon_id")) {
            mAddErrandsOrderReq.remove("coupon_id");
            Logger.e("add order params has coupon_id , remove it");
        } else {
            Logger.d("add order params does not have 'coupon_id'");
        }

        if (isOnlinePay()) {
            Pay pay = new Pay();
            pay.setChannel(currentChannel);
            {
                // Refreshes coupon and amount right before reading amount_pay, so the Pay carries
                // the current figure.
                fixCoupon();
                pay.setAmount(amount_pay);
            }
            pay.setSubject(subject);
            pay.setBody(body);
            pay.setDescription(description);
            pay.setCurrency("cny");
            String client_ip = NetWorkUtil.getLocalIpAddress(PayActivity.this);
            Logger.d(client_ip);
            pay.setClient_ip(client_ip);

            // The Pay goes into the request as a JSON string under "pay", not as a nested object.
            String payString = new Gson().toJson(pay);
            mAddErrandsOrderReq.put("pay", payString);

            Logger.i("with_pay = " + with_pay + " , put pay into params ...");
        } else {
            Logger.i("with_pay = " + with_pay + " , do not put pay into params ...");
        }

        // Sent unless a cash channel set -1, so a launch default of 0 is sent as 0.
        if (coupon_id != -1) {
            mAddErrandsOrderReq.put("coupon_id", coupon_id);
        }
        mAddErrandsOrderReq.put("pay_channel", currentChannel);
        // order_id and ship_id are removed first and put back only for an online retry that
        // already has an order_id from an earlier response.
        mAddErrandsOrderReq.remove("order_id");
        mAddErrandsOrderReq.remove("ship_id");
        if (isOnlinePay() && !TextUtils.isEmpty(order_id)) {
            mAddErrandsOrderReq.put("order_id", order_id);
            mAddErrandsOrderReq.put("ship_id", ship_id);
        }

        // Both endpoints use handlers with the same result logic; only the NetApi call differs.
        if (flag_mul) {
            NetApi.addErrandsOrderXMUL(mAddErrandsOrderReq, new BaseFDHandler<AddErrandsOrderBean>(PayActivity.this) {
                // Held per request so onBeforeHandleResult and onFailure can dismiss the dialog
                // this request opened.
                private ProgressDialog progressDialog;

                @Override
                protected Class<AddErrandsOrderBean> setResponseClass() {
                    return AddErrandsOrderBean.class;
                }

                @Override
                protected void onSuccess(AddErrandsOrderBean addErrandsOrderBean, String jsonString) {
                    ErrandsOrderBean bean = addErrandsOrderBean.getData();
                    // A response without data is treated as a failed order and unlocks the pay
                    // button.
                    if (bean == null) {
                        Tips.tipLong("下单失败！");
                        flag_paying = false;
                        return;
                    }
                    order_id = bean.getOrder_id();
                    ship_id = bean.getShip_id();

                    // Pay-on-delivery orders finish here: the outside order is ignored, detail
                    // opens and the caller gets RESULT_OK.
                    if (with_pay == 0) {//货到付款
                        Tips.tipLong("发单成功");
                        removeOutOrder();
                        FdUtils.startUserOrderDetail(PayActivity.this, order_id, ship_id);
                        setResult(RESULT_OK);
                        finish();
                    } else if (with_pay == 1) {//在线支付
                        charge = bean.getCharge();
                        Logger.d("charge = " + charge);
                        // An online order without a charge cannot start payment, so the button is
                        // unlocked for another attempt.
                        if (TextUtils.isEmpty(charge)) {
                            Tips.tipLong("下单失败！");
                            Logger.e("获取charge失败！！！！！！！");
                            flag_paying = false;
                            return;
                        }
                        Tips.tipLong("订单已生成，正在支付...");
                        sendPayment();
                    }
                }

                @Override
                protected void onHttpStart() {
                    progressDialog = DialogHelper.showProgressDialog(progressDialog, PayActivity.this, "正在下单");
                }

                @Override
                protected void onFailure() {
                    DialogHelper.dismiss(progressDialog);
                    flag_paying = false;
                }

                @Override
                protected void onSuccessButNotOk(AddErrandsOrderBean addErrandsOrderBean) {
                    flag_paying = false;
                    // Respcd "2700" leads to onPaySuccess, which opens detail with the order_id
                    // and ship_id held from any earlier response.
                    if ("2700".equals(addErrandsOrderBean.getRespcd())) {
                        onPaySuccess();
                    }
                }

                @Override
                protected void onBeforeHandleResult() {
                    // Dismisses the progress dialog before any result callback runs.
                    DialogHelper.dismiss(progressDialog);
                }

                @Override
                protected String setHttpTaskName() {
                    return "下单";
                }
            });
        } else {
            // Single-receiver endpoint; the handler mirrors the multi-receiver one, including the
            // 2700 case.
            NetApi.addErrandsOrderX(mAddErrandsOrderReq, new BaseFDHandler<AddErrandsOrderBean>(PayActivity.this) {
                private ProgressDialog progressDialog;

                @Override
                protected Class<AddErrandsOrderBean> setResponseClass() {
                    return AddErrandsOrderBean.class;
                }

                @Override
                protected void onSuccess(AddErrandsOrderBean addErrandsOrderBean, String jsonString) {
                    ErrandsOrderBean bean = addErrandsOrderBean.getData();
                    if (bean == null) {
                        Tips.tipLong("下单失败！");
                        flag_paying = false;
                        return;
                    }
                    order_id = bean.getOrder_id();
                    ship_id = bean.getShip_id();

                    if (with_pay == 0) {//货到付款
                        Tips.tipLong("发单成功");
                        removeOutOrder();
                        FdUtils.startUserOrderDetail(PayActivity.this, order_id, ship_id);
                        setResult(RESULT_OK);
                        finish();
                    } else if (with_pay == 1) {//在线支付
                        charge = bean.getCharge();
                        Logger.d("charge = " + charge);
                        if (TextUtils.isEmpty(charge)) {
                            Tips.tipLong("下单失败！");
                            Logger.e("获取charge失败！！！！！！！");
                            flag_paying = false;
                            return;
                        }
                        Tips.tipLong("订单已生成，正在支付...");
                        sendPayment();
                    }
                }

                @Override
                protected void onHttpStart() {
                    progressDialog = DialogHelper.showProgressDialog(progressDialog, PayActivity.this, "正在下单");
                }

                @Override
                protected void onFailure() {
                    DialogHelper.dismiss(progressDialog);
                    flag_paying = false;
                }

                @Override
                protected void onSuccessButNotOk(AddErrandsOrderBean addErrandsOrderBean) {
                    flag_paying = false;
                    if ("2700".equals(addErrandsOrderBean.getRespcd())) {
                        onPaySuccess();
                    }
                }

                @Override
                protected void onBeforeHandleResult() {
                    DialogHelper.dismiss(progressDialog);
                }

                @Override
                protected String setHttpTaskName() {
                    return "下单";
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_coupon:
                // A cash channel blocks the coupon screen, so a coupon cannot be picked while it
                // would be dropped.
                if (!isAllowUseCoupon()) {
                    Tips.tipLong("当前支付方式不能使用优惠劵");
                    return;
                }
                Intent intent = new Intent(PayActivity.this, NewPageActivity.class);
                intent.putExtra("intent_back", "优惠券");
                intent.putExtra("fragmentName", MyCouponFragmentNew.class.getName());
                // The coupon screen gets the full total before discount as the order amount.
                intent.putExtra("order_amount", ship_expense_total);
                intent.putExtra("key_category", category);
                // The chosen coupon comes back through onActivityResult with REQUEST_CODE_COUPON.
                startActivityForResult(intent, REQUEST_CODE_COUPON);
                break;

            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_pay:
                if (flag_paying) {
                    Tips.tipLong("正在下单，请勿重复提交...");
                    return;
                }

                // With no selected channel the tap is ignored without setting flag_paying, so it
                // does not lock the button.
                if (TextUtils.isEmpty(currentChannel)) {
                    return;
                }
                // Set before the request is sent, so a second tap during the network call is
                // refused above.
                flag_paying = true;


                if (category == 1011) {
                    StatisticsHelper.onEvent(PayActivity.this, "bangsong3");
                } else if (category == 1009) {
                    StatisticsHelper.onEvent(PayActivity.this, "bangmai3");
                }
                sendOrder();
                break;

            default:
                break;
        }
    }

    private boolean isOnlinePay() {
        return with_pay == 1;
    }

    private boolean isAllowUseCoupon() {
        // A null currentChannel does not equal "cash", so coupons are allowed before any channel
        // is selected.
        return !CHANNEL_CASH.equals(currentChannel);
    }

    private void sendPayment() {
        // The outcome is not returned; it arrives later as a PaymentResultEvent in
        // onPaymentResult.
        WXPayUtility.createPayment(this, charge);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event) {
        String result = event.getResult();
        switch (result) {
            case "success":
                Tips.tipLong("发单成功");
                removeOutOrder();
                // Clears the outside order and ends on the order detail for the order_id stored
                // from the order response.
                onPaySuccess();
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                flag_paying = false;
                Logger.d(" -->>取消支付");
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                flag_paying = false;
                Logger.d(" -->>支付失败");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                flag_paying = false;
                Logger.d(" -->>未安装支付插件");
                break;

        }
        // Clears the flag after every result, including success and result strings not listed
        // above.
        flag_paying = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult requestCode = " + requestCode);
        Logger.d("onActivityResult resultCode = " + resultCode);

        if (RESULT_OK == resultCode) {
            // Only a confirmed coupon selection with data changes anything; a cancelled coupon
            // screen keeps the current coupon.
            if (REQUEST_CODE_COUPON == requestCode && data != null) {
                Coupon selectCoupon = data.getParcelableExtra("select_coupon");
                if (selectCoupon != null) {
                    // The defaults are replaced, so the choice also survives a later switch to
                    // cash and back.
                    defaultCoupon_id = selectCoupon.getCoupon_id();
                    defaultCoupon_amount = selectCoupon.getReal_coupon_amount();
                    fixCoupon();
                }
            }
        }
    }

    private void removeOutOrder() {
        // Only orders opened with a pid are ignored on the server; the request's callbacks do
        // nothing with its outcome.
        if (!TextUtils.isEmpty(pid)) {
            NetApi.getOutIgore(new BaseFDHandler<BaseResponse>(this) {
                @Override
                protected void onFailure() {

                }

                @Override
                protected void onSuccess(BaseResponse baseResponse, String jsonString) {

                }

                @Override
                protected void onBeforeHandleResult() {

                }

                @Override
                protected void onHttpStart() {

                }

                @Override
                protected String setHttpTaskName() {
                    return "忽略订单";
                }
            }, pid, waimaiid);
        }
    }

    private void onPaySuccess() {
        // Reports completion for categories 1011 and 1009 before opening order detail and
        // returning RESULT_OK to the caller.
        if (category == 1011) {
            StatisticsHelper.onEvent(PayActivity.this, "bangsong4");
        } else if (category == 1009) {
            StatisticsHelper.onEvent(PayActivity.this, "bangmai4");
        }
        FdUtils.startUserOrderDetail(this, order_id, ship_id);
        setResult(RESULT_OK);
        finish();
    }

    private void fixCoupon() {
        // A cash channel sets coupon_id to -1, which sendOrder reads as "send no coupon".
        if (isAllowUseCoupon()) {
            coupon_id = defaultCoupon_id;
            coupon_amount = defaultCoupon_amount;
        } else {
            coupon_id = -1;
            coupon_amount = 0;
        }
        // Shows "不使用" whenever the applied amount is zero, whether from cash or a zero-value
        // coupon.
        tv_coupon_amount.setText(coupon_amount > 0 ? ("-￥" + String.valueOf(coupon_amount)) : ("不使用"));

        // Recomputes the amount so a changed coupon is reflected at once.
        fixAmount_pay();
    }

    private void fixAmount_pay() {
        amount_pay = ship_expense_total - coupon_amount;
        // Rounds half up to two decimals; for example a total of 18.5 minus a 3.333 coupon gives
        // 15.167, Math.round(1516.7) is 1517, and the amount becomes 15.17.
        amount_pay = Math.round(amount_pay * 100) / (float) 100;//四舍五入，保留两位

        // For online channels an amount of 0.01 or less, including a negative one after a large
        // coupon, becomes 0; other channels keep the computed value.
        if (amount_pay <= 0.01f && with_pay == 1) {
            amount_pay = 0;
        }
        // Null until initView finds the view, so the first call from onCreate only computes the
        // value.
        if (tv_amount_pay != null) {
            tv_amount_pay.setText(amount_pay + "元");
        }
    }
}
