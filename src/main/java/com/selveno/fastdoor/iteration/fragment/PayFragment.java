/*
 * Shows an order confirmation page, lets the user pick a payment channel and a coupon, submits the
 * order, and starts payment when it is needed. onCreate copies the order data and a prepared
 * request map from the host Activity's Intent into fields. initView fills the labels and picks a
 * default channel. A tap on the pay button runs sendOrder, which adds the payment and coupon
 * entries to that map and posts it through NetApi. The response arrives in onSuccess and either
 * finishes the page at once or hands the returned charge to WXPayUtility, whose outcome comes back
 * as a PaymentResultEvent over EventBus. The amount, coupon and channel fields are shared state
 * that fixCoupon and fixAmount_pay keep in step after every change.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.PayChannelAdapter;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.ExpandListView;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付页
 *
 */
public class PayFragment extends BaseHaveHandlerFragment<AddErrandsOrderBean> {

    /**
     * Stays null until onSuccess builds it from a created order. onPaySuccess uses it as both the
     * Activity result and the broadcast, and the respcd 2700 branch is taken only once it exists.
     */
    private Intent successResultIntent;
    /**
     * 下单时 ，二次确定支付的界面的 标题
     */
    public static final String TITLE = "确认支付";
    /**
     * 从可用优惠券列表中 获取优惠券的请求码
     */
    public static final int REQUEST_CODE_COUPON = 101;

    /**
     * A new dialog is made for each request in onHttpStart and dismissed in
     * onBeforeHandleSuccessResult or onFailure.
     */
    private ProgressDialog progressDialog;
    /**
     * The order request passed in under "add_order_task". The same map is edited in place on every
     * submit, so entries left by an earlier attempt have to be cleared before it is sent again.
     */
    private HashMap<String, Object> mAddErrandsOrderReq;

    /**
     * Inflated only once and cached, so a later onCreateView returns the same view tree.
     */
    private View rootView;
    private TextView tv_amount_pay;
    private TextView tv_coupon_amount;
    /**
     * Blocks repeat submits. It is set just before sendOrder and cleared on any failure, rejection
     * or payment result.
     */
    private boolean flag_paying = false;


    // 是否在线支付，1 为在线支付，0 为无需在线支付
    private int with_pay;
    // 配送距离
    private float distance;

    // 总费用
    private float ship_expense_total;
    // 起步 价 原生
    private float ship_expense;
    // 超出 的 每公里 价，即原来的 超出 价格
    private float order_fee;
    /**
     * Together with defaultCoupon_id, this holds the coupon chosen from the Intent or the coupon
     * page. fixCoupon copies it into coupon_id and coupon_amount only when coupons are allowed.
     */
    private float defaultCoupon_amount;
    // 待支付
    private float amount_pay;
    // 已选择的优惠券的金额
    private float coupon_amount;

    //  下面这批参数 加下单时需要的
    // 配送类型
    private int category;
    // 标题
    private String subject;
    // 订单内容
    private String body;
    // 备注
    private String description;
    // 取货地址（发货地）
    private String take_addr;
    // 送货地址（目的地）
    private String send_addr;
    // 取货地址（发货人） 联系方式
    private String take_phone_opt;
    // 送货地址（收货人） 联系方式
    private String send_phone_opt;

    /**
     * Shown as the pickup time when take_time is empty.
     */
    private String defaultTime;

    /**
     * Only 0 is tested, to choose the departure and arrival layout. Any other value, including the
     * -16 used when the extra is missing, gets the service layout.
     */
    private int price_type;
    /**
     * 0 when the Intent has no coupon or the coupon page returned none.
     */
    private int defaultCoupon_id;
    // 优惠券编号
    private int coupon_id;
    // 取件时间 用户选择了的
    private String take_time;

    /**
     * Read from the order response and passed as-is to WXPayUtility.createPayment.
     */
    private String charge;

    private static final int REQUEST_CODE_PAYMENT = 99;

    // 所要使用的 支付 渠道,如：upacp、alipay、wx
    private String currentChannel;
    /**
     * Channel rows from the Intent. When this is null, no channel list is bound and currentChannel
     * stays null, so the pay button does nothing.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> pay_channelList;
    private PayChannelAdapter payChannelAdapter;

    // 这个订单编号在下单成功后才会有的
    private String order_id;
    // 这个新增的配送单编号在下单成功后才会有的
    private int ship_id;

    // 现金（线下）支付
    private static final String CHANNEL_CASH = "cash";

    /**
     * Set from getD() == 1 on the tapped row. With channel "upacp", a true value skips the
     * UnionPay install check in onClick.
     */
    private boolean isAndroidPay = false;

    /**
     * Reads every order field from the host Activity's Intent. Because of this, the fragment
     * depends on being hosted by an Activity started with those extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取 数据源 并保存
        Intent intent = mActivity.getIntent();

        // Unchecked cast. A missing extra leaves the map null, and sendOrder reads it without a
        // check.
        mAddErrandsOrderReq = (HashMap<String, Object>) intent.getSerializableExtra("add_order_task");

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
        defaultTime = intent.getStringExtra("defaultTime");
        // -1 << 4 evaluates to -16, which is the fallback when the extra is absent.
        price_type = intent.getIntExtra("price_type", -1 << 4);

        pay_channelList = (ArrayList<GetPriceBean.DataBean.PayBean>) intent.getSerializableExtra("pay_channel");
        // 待支付的 金额
        fixAmount_pay();


    }

    /**
     * EventBus registration is bound to the started state. Payment results are only received
     * between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reusing rootView keeps its state, but onActivityCreated still runs initView again, which
     * rebinds the adapter and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_pay, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Logs a category-specific statistics event on every resume. The same event names with suffix
     * 3 are logged on submit and with suffix 4 on success.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(category == 1011){
            StatisticsHelper.onEvent(mActivity,"bangsong2");
        }else if(category == 1009){

            StatisticsHelper.onEvent(mActivity,"bangmai2");
        }
    }

    @Override
    protected void initView() {

        // 支付渠道
        ExpandListView lv_pay_channel = rootView.findViewById(R.id.lv_pay_channel);
        if (null != pay_channelList) {
            // Example of the default pick: if amount_pay is 9.5, the test value is 950. A row
            // whose getM() is 900 is skipped, and the first row whose getM() is -1 or at least 950
            // is selected. If no row passes, nothing is selected and currentChannel stays null.
            payChannelAdapter = new PayChannelAdapter(getActivity(), pay_channelList);
            lv_pay_channel.setAdapter(payChannelAdapter);


            // 默认选中第一个额度足够的渠道
            for (int i = 0; i < pay_channelList.size(); i++) {
                GetPriceBean.DataBean.PayBean bean = pay_channelList.get(i);
                if (bean.getM() == -1 || (bean.getM() >= amount_pay * 100)) {
                    payChannelAdapter.setCurrentIndex(i);

                    with_pay = bean.getW(); // 是否在线支付
                    currentChannel = bean.getC(); // 支付渠道
                    // Recalculates the amount without a coupon. The coupon is applied later by
                    // fixCoupon at the end of initView.
                    fixAmount_pay();
                    break;
                }
            }


            // 选中后的操作
            lv_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // with_pay is changed first and put back if the row is rejected. The check
                    // uses the amount after the coupon state from the previous selection.
                    GetPriceBean.DataBean.PayBean payBean = (GetPriceBean.DataBean.PayBean) payChannelAdapter.getItem(position);
                    isAndroidPay = payBean.getD() == 1;

                    int lastWithPay = with_pay;
                    with_pay = payBean.getW();
                    fixAmount_pay();
                    Logger.d("item.getMax_limit() = " + payBean.getM());
                    if (payBean.getM() != -1 && payBean.getM() < amount_pay * 100) {
                        Tips.tipLong("余额不足，不能使用" + payBean.getT());
                        // A rejected row keeps the previous selection, channel and with_pay.
                        // isAndroidPay has already been updated from the tapped row.
                        with_pay = lastWithPay;
                    } else {
                        payChannelAdapter.setCurrentIndex(position);
                        currentChannel = payBean.getC(); // 支付渠道
                    }
                    // Runs after every tap, so choosing "cash" drops the coupon and choosing
                    // another channel brings back the chosen coupon, and the amount is
                    // recalculated either way.
                    fixCoupon();

                }
            });

        }


        // 收货 方式 是 什么时间
        TextView text_send_time = rootView.findViewById(R.id.text_send_time);
        // 取件人 地址 标题
        TextView tv_take_text = rootView.findViewById(R.id.tv_take_text);
        // 收件人地址 标题
        TextView tv_send_text = rootView.findViewById(R.id.tv_send_text);
        // 取件 时间
        TextView tv_take_time = rootView.findViewById(R.id.tv_take_time);
        // 取件人地址
        TextView tv_take_info = rootView.findViewById(R.id.tv_take_info);
        // 收件人地址
        TextView tv_send_info = rootView.findViewById(R.id.tv_send_info);
        // 订单内容
        TextView tv_order_content = rootView.findViewById(R.id.tv_order_content);
        // 订单内容的 备注
        TextView tv_notes = rootView.findViewById(R.id.tv_notes);

        // 帮送
        if (category == 1011) {
            text_send_time.setText("取货时间");
            tv_notes.setText(description);

            tv_take_text.setText("发货地");
            tv_take_info.setText(take_addr + "," + take_phone_opt);
        }
        // 帮 买
        else if (category == 1009) {
            text_send_time.setText("收货时间");

            tv_take_text.setText("购买地");
            tv_take_info.setText(take_addr + (TextUtils.isEmpty(take_phone_opt) ? "" : ("," + take_phone_opt)));
        }
        // 跑腿单（按价格类型区分）
        else {

            // Both this branch and the 1011 branch join take_addr and take_phone_opt without an
            // empty check. A null value prints as "null".
            if (price_type == 0) {
                text_send_time.setText("出发时间");
                tv_take_text.setText("出发地");
                tv_send_text.setText("到达地");
                tv_take_info.setText(take_addr + "," + take_phone_opt);
            }
            else {
                text_send_time.setText("服务时间");
                tv_send_text.setText("服务地");
                rootView.findViewById(R.id.ll_take_addr).setVisibility(View.GONE);
                rootView.findViewById(R.id.line_below_take_addr).setVisibility(View.GONE);
            }
        }


        // 备注
        if (TextUtils.isEmpty(description) || "无".equals(description)) {
            tv_notes.setVisibility(View.GONE);
        } else {
            tv_notes.setVisibility(View.VISIBLE);
            tv_notes.setText(description);
        }

        tv_take_time.setText(TextUtils.isEmpty(take_time) ? defaultTime : take_time);
        tv_send_info.setText(send_addr + "," + send_phone_opt);
        tv_order_content.setText(body);

        ((TextView) rootView.findViewById(R.id.tv_ship_expense)).setText(ship_expense + "元/" + order_fee + "元");

        // 配送 距离（公里即可）
        TextView tv_distance = rootView.findViewById(R.id.tv_distance);
        if (distance == 0) {
            rootView.findViewById(R.id.tv_distance_des).setVisibility(View.INVISIBLE);
            tv_distance.setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.tv_distance_des).setVisibility(View.VISIBLE);
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance.setText(distance + "km");
        }

        // 优惠券金额
        tv_coupon_amount = (TextView) rootView.findViewById(R.id.tv_coupon_money);
        // Replaced at once by fixCoupon at the end of initView, which shows "不使用" when there is no
        // coupon.
        tv_coupon_amount.setText(coupon_amount > 0 ? "-￥" + String.valueOf(coupon_amount) : "-￥0");

        // 支付的金额
        tv_amount_pay = (TextView) rootView.findViewById(R.id.tv_amount_pay);
        fixAmount_pay();

        rootView.findViewById(R.id.rl_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pay).setOnClickListener(this);

        fixCoupon();
    }

    /**
     * Builds the final request from the shared map and the current selection. pay and coupon_id
     * are removed first, so a retry after a failed attempt cannot send the previous attempt's
     * values.
     */
    private void sendOrder() {

        if (mAddErrandsOrderReq.containsKey("pay")) {
            mAddErrandsOrderReq.remove("pay");
            Logger.e("add order params has ‘pay’ , remove it");
        } else {
            Logger.d("add order params does not have ‘pay’");
        }

        if (mAddErrandsOrderReq.containsKey("coupon_id")) {
            mAddErrandsOrderReq.remove("coupon_id");
            Logger.e("add order params has 'coupon_id',remove it");
        } else {
            Logger.d("add order params does not have 'coupon_id'");
        }

        // The pay object is added only when with_pay is 1. Otherwise the order is sent with only
        // the channel and an optional coupon.
        if (isOnlinePay()) {
            Pay pay = new Pay();


            pay.setChannel(currentChannel);

            // 防止 有可能会忘记 还没有计算 正确的 支付金额
            fixCoupon();
            pay.setAmount(amount_pay);
            pay.setSubject(subject);
            pay.setBody(body);
            pay.setDescription(description);
            pay.setCurrency("cny");
            // 获取 客户端的 ip
            String local_ip = NetWorkUtil.getLocalIpAddress(mActivity);
            Logger.d(local_ip);
            pay.setClient_ip(local_ip);


            // The payment details are put into the map as a JSON string, not as an object.
            String path = mGson.toJson(pay);
            mAddErrandsOrderReq.put("pay", path);
            Logger.i("with_pay = " + with_pay + " , put pay into params ...");
        } else {
            Logger.i("with_pay = " + with_pay + " , do not put pay into params ...");
        }

        // A coupon_id of -1 is the marker fixCoupon uses for "no coupon", so the key is left out.
        // An id of 0, from a page with no coupon chosen, is still sent.
        if (coupon_id != -1) {

            mAddErrandsOrderReq.put("coupon_id", coupon_id);
        }
        mAddErrandsOrderReq.put("pay_channel", currentChannel);

        // order_id and ship_id are removed on every submit, so an order is never created with ids
        // left from an earlier response.
        mAddErrandsOrderReq.remove("order_id");
        mAddErrandsOrderReq.remove("ship_id");
        NetApi.addErrandsOrderX(mAddErrandsOrderReq, mJsonHandler);
    }

    /**
     * The "upacp" install check runs before the duplicate-submit guard. When currentChannel is
     * empty, the tap does nothing and flag_paying stays false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:

                // 检查手机是否安装了银联支付client，如果没有，就对用户进行提示
                if (TextUtils.equals(currentChannel, "upacp")) {
                    // 如果没有安装，就提醒一下去安装即可
                    if (!AndroidPayUtil.isUnionPayAvilable(mActivity) && !isAndroidPay) {
                        // 显示银联插件的安装引导
                        AndroidPayUtil.showStartUnionPayInstallGuide(mActivity);
                        // 跳出方法
                        return;
                    }
                }


                if (flag_paying) {
                    Tips.tipLong("正在下单，请勿重复提交...");
                    break;
                }

                // 获取支付渠道

                if (!TextUtils.isEmpty(currentChannel)) {
                    flag_paying = true;
                    if(category == 1011){
                        StatisticsHelper.onEvent(mActivity,"bangsong3");
                    }else if(category == 1009){
                        StatisticsHelper.onEvent(mActivity,"bangmai3");
                    }
                    sendOrder();
                }
                break;
            case R.id.rl_coupon:



                // The coupon page is blocked for the cash channel, which matches isAllowUseCoupon.
                if (CHANNEL_CASH.equals(currentChannel)) {
                    Tips.tipLong("现金支付时不能使用优惠劵");
                    return;
                }

                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("intent_back", "优惠券");
                intent.putExtra("fragmentName", MyCouponFragmentNew.class.getName());

                intent.putExtra("key_category", category);
                // The coupon page gets the total before any discount, not amount_pay.
                intent.putExtra("order_amount", ship_expense_total);
                startActivityForResult(intent, REQUEST_CODE_COUPON);
                break;
        }
    }

    // 调起支付
    private void sendPayment() {

        WXPayUtility.createPayment(getActivity(), charge);
    }

    /**
     * Results that are not RESULT_OK are ignored and keep the current coupon. An OK result with no
     * coupon clears the selection to id 0 and amount 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult requestCode = " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            Logger.d("onActivityResult resultCode = " + resultCode);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_COUPON:
                if (null == data) {
                    return;
                }

                Coupon coupon = data.getParcelableExtra("select_coupon");
                defaultCoupon_id = coupon == null ? 0 : coupon.getCoupon_id();
                defaultCoupon_amount = coupon == null ? 0 : coupon.getReal_coupon_amount();
                // If the channel is cash, fixCoupon still uses no coupon. The returned choice is
                // kept and comes back into effect when a non-cash channel is chosen.
                fixCoupon();
                break;
        }
    }


    /**
     * Delivered on the main thread while the fragment is registered. Any result string not listed
     * falls through to the final reset of flag_paying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent paymentResultEvent) {

        switch (paymentResultEvent.getResult()) {
            case "success":
                Tips.tipLong("发单成功");
                onPaySuccess();
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                flag_paying = false;
                Logger.d(" -->>支付失败");
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                flag_paying = false;
                // Cancelling closes the page without setting a result or sending a broadcast.
                mActivity.finish();
                Logger.d(" -->>取消支付");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                flag_paying = false;
                Logger.d(" -->>未安装支付插件");
                break;
        }

        // Runs for every outcome, including success, which has already finished the Activity.
        flag_paying = false;
    }

    /**
     * Shared by a completed payment and the respcd 2700 case. It opens the order detail, returns
     * successResultIntent to the caller, broadcasts the same Intent and closes the page.
     */
    private void onPaySuccess() {
        // 支付成功后的 相关 操作
        if(category == 1011){
            StatisticsHelper.onEvent(mActivity,"bangsong4");
        }else if(category == 1009){
            StatisticsHelper.onEvent(mActivity,"bangmai4");
        }
        FdUtils.startUserOrderDetailNew(getActivity(), order_id);
        mActivity.setResult(Activity.RESULT_OK, successResultIntent);
        mActivity.sendBroadcast(successResultIntent);
        mActivity.finish();
    }

    /**
     * Recomputes the applied coupon from the current channel and then the amount. It is called
     * after every channel, coupon or submit change, so coupon_id, coupon_amount and amount_pay
     * always match currentChannel.
     */
    private void fixCoupon() {
        // 可用则 使用默认的 优惠券
        if (isAllowUseCoupon()) {
            coupon_id = defaultCoupon_id;
            coupon_amount = defaultCoupon_amount;
        }
        // 不可用则 不使用 优惠券
        else {
            coupon_id = -1;
            coupon_amount = 0;
        }
        if (null != tv_coupon_amount)
            tv_coupon_amount.setText(coupon_amount > 0 ? "-￥" + String.valueOf(coupon_amount) : "不使用");


        // 重新计算待支付金额
        fixAmount_pay();

    }

    /**
     * Only a with_pay of exactly 1 counts as online.
     */
    private boolean isOnlinePay() {
        return with_pay == 1;
    }

    /**
     * 现金支付时 优惠劵不可用
     */
    private boolean isAllowUseCoupon() {
        return !CHANNEL_CASH.equals(currentChannel);
    }

    /**
     * 订单原始金额 - 已选择优惠券的金额 得到的值 保留两位小数
     */
    private void fixAmount_pay() {
        // 修正 到分
        amount_pay = ship_expense_total - coupon_amount;
        // Rounds to cents. For example, a total of 12.5 with a 3.0 coupon gives 9.5.
        amount_pay = Math.round(amount_pay * 100) / 100.0F;
        // 确保 金额 不能 小于0.01F
        amount_pay = amount_pay <= .01F ? 0 : amount_pay;
        if (null != tv_amount_pay)
            tv_amount_pay.setText(amount_pay + "元");
    }


    @Override
    protected void initData() {

    }

    @Override
    protected Class<AddErrandsOrderBean> setResponseClass() {
        return AddErrandsOrderBean.class;
    }


    /**
     * A null data object counts as a failed order. Otherwise the ids and the success Intent are
     * saved before the with_pay branch is chosen.
     */
    @Override
    protected void onSuccess(AddErrandsOrderBean response, String json) {
        ErrandsOrderBean bean = response.getData();

        if (null == bean) {
            Tips.tipLong("下单失败，请重试...");
            flag_paying = false;
            return;
        }

        order_id = bean.getOrder_id();
        ship_id = bean.getShip_id();

        successResultIntent = new Intent("fastdoor_action_add_order_success");
        successResultIntent.putExtra("key_order_id", order_id);
        successResultIntent.putExtra("key_ship_id", ship_id);
        successResultIntent.putExtra("key_delivery_status", bean.getDelivery_status());
        successResultIntent.putExtra("key_add_order_success_data", bean);

        // 无需在线支付
        if (with_pay == 0) {
            Tips.tipLong("发单成功");
            FdUtils.startUserOrderDetailNew(getActivity(), order_id);
            mActivity.setResult(Activity.RESULT_OK, successResultIntent);
            mActivity.sendBroadcast(successResultIntent);
            mActivity.finish();
        }
        // 在线支付
        else if (with_pay == 1) {
            charge = bean.getCharge();
            Logger.d("charge = " + charge);
            // Online payment cannot start without a charge, so flag_paying is cleared to allow
            // another submit.
            if (TextUtils.isEmpty(charge)) {
                Tips.tipLong("下单失败！");
                Logger.e("获取charge失败！！！！！！");
                flag_paying = false;
                return;
            }
            Tips.tipLong("订单已生成，正在支付...");
            // 调起支付
            sendPayment();
        }
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onSuccessButNotOk(AddErrandsOrderBean responseBean) {
        // Cleared first so the user can submit again after any rejection.
        flag_paying = false;


        // respcd "2700" goes down the same path as a completed payment once this page has an order
        // (successResultIntent is built with it). Any other code only clears flag_paying.
        if ("2700".equals(responseBean.getRespcd()) && successResultIntent != null) {
            // 告诉用户已经支付成功了
            onPaySuccess();
            return;

        }
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
        flag_paying = false;
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while the order request is
     * running.
     */
    @Override
    protected void onHttpStart() {
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在下单");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


}
