/*
 * Runs the payment screen for one order and drives it from channel choice to a confirmed result.
 * onCreate reads the amount, default coupon, allowed channels and start time from the Intent, and
 * initView picks the first channel whose limit covers the amount and starts a countdown that
 * disables paying when it runs out. The pay button sends the order through NetApi.goPay with a
 * reused param map. The server either settles the order at once or returns a charge string that
 * goes to UnifyPayPlugin or WXPayUtility. Their results, arriving through a listener or an
 * EventBus PaymentResultEvent, start a Timer that polls the payment status every 3 s until it
 * succeeds, fails or runs out of time. flag_paying blocks a second submit while a request is in
 * flight.
 */
package com.selveno.fastdoor.iteration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.AndroidUtil;
import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.bean.GetPriceBean.DataBean.PayBean;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.confige.FdConfig;
import com.selveno.fastdoor.dialog.PayProcessDialogFragment;
import com.selveno.fastdoor.dialog.pay.PayAppearProblemDialog;
import com.selveno.fastdoor.dialog.pay.PayUnconfirmDialog;
import com.selveno.fastdoor.iteration.adapter.PayChannelAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.PayStatusBean;
import com.selveno.fastdoor.iteration.bean.PayStatusBean.DataEntity;
import com.selveno.fastdoor.iteration.fragment.MyCouponFragmentNew;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.ExpandListView;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.selveno.widget.countdownview.CountdownView;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayNewActivity extends BaseActivity {
    private static final int REQUEST_CODE_PAYMENT = 99;
    public static final int REQUEST_CODE_COUPON = 101;
    private static final String CHANNEL_CASH = "cash";
    private static final String UNION_PACKAGENAME = "com.unionpay";
    private LinearLayout rl_coupon;
    private TextView tv_pay_out_time;
    private TextView tv_amount_pay;
    private CountdownView tv_pay_time_left;
    private TextView tv_coupon_amount;
    private Button btn_pay;
    private AnimationDrawable animationDrawable;
    private boolean backPing;

    private String left_time;
    private float order_fee;
    private float ship_expense;
    private float ship_expense_total;
    private float coupon_amount;
    private float defaultCoupon_amount;
    private float amount_pay;
    /**
     * Coupon actually sent with the order; fixCoupon copies it from defaultCoupon_id, or sets it
     * to -1 when the current channel forbids coupons.
     */
    private int coupon_id;
    private int defaultCoupon_id;
    private int ship_id;
    /**
     * Mode taken from the selected channel's getW(); isOnlinePay treats 1 as online, and the goPay
     * response is read differently for 0 and 1.
     */
    private int with_pay;
    private int category;
    private int price_type;
    /**
     * Returned by goPay and sent with order_id on every status poll, so polling only makes sense
     * after a goPay success has set it.
     */
    private String third_id;
    private String subject;
    private String body;
    private ArrayList<PayBean> pay_channelList;
    private String order_id;
    /**
     * Built up again on each submit in sendOrder; keys that do not apply to the current attempt
     * must be removed explicitly, because the map outlives each request.
     */
    private HashMap<String, Object> param = new HashMap<>();
    private String currentChannel;
    private PayChannelAdapter payChannelAdapter;
    /**
     * Charge string from the goPay response, passed unchanged to the payment SDK chosen by
     * currentChannel.
     */
    private String charge;
    private Timer timer;
    private PayProcessDialogFragment payProcessDialogFragment;
    private Bundle bundle;
    private UnifyPayPlugin payPlugin;
    /**
     * Set in onClick just before sendOrder, and cleared by the failure, cancel and error callbacks
     * so the user can try again.
     */
    public boolean flag_paying = false;// 判断是否正在支付中, 防止支付过程中，重复提交

    public String pid;
    public String waimaiid;
    private boolean mShowCoupon;
    private AlertDialog unConfirmedDialog;

    /**
     * 是否为安卓pay渠道
     */
    private boolean isAndroidPay = false;

    /**
     * 回到页面时是否需要提示支付状态
     */
    private boolean getPayStateIfNeedWhenResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_pay_new);
        Intent intent = getIntent();
        // These are only defaults; fixCoupon applies them to coupon_id and coupon_amount when the
        // selected channel allows coupons, and onActivityResult replaces them when the user picks
        // another coupon.
        defaultCoupon_id = intent.getIntExtra("coupon_id", 0);
        defaultCoupon_amount = intent.getFloatExtra("coupon_amount",0);
        ship_expense_total = intent.getFloatExtra("ship_expense_total", 0);
        ship_expense = intent.getFloatExtra("ship_expense", 0);
        order_fee = intent.getFloatExtra("order_fee", 0);
        category = intent.getIntExtra("category", 0);
        subject = intent.getStringExtra("subject");
        body = intent.getStringExtra("body");
        price_type = intent.getIntExtra("price_type", -16);
        pid = intent.getStringExtra("pid");
        waimaiid = intent.getStringExtra("waimaiid");
        order_id = intent.getStringExtra("order_id");
        ship_id = intent.getIntExtra("ship_id", 0);
        mShowCoupon = intent.getBooleanExtra("isShowCoupon", true);
        // initView iterates this list directly, so the "pay_channel" extra must be present.
        pay_channelList = (ArrayList<PayBean>) intent.getSerializableExtra("pay_channel");
        left_time = intent.getStringExtra("left_time");
        // Runs before initView so amount_pay is ready for the channel limit check; tv_amount_pay
        // is still null here, so no text is set yet.
        fixAmount_pay();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onPaymentResult receives events only
        // while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the polling Timer before the activity goes away; otherwise status requests would
        // keep firing for a finished screen.
        stopGetStatus();
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Sends a statistics event keyed by category; other categories send nothing.
        switch (category) {
            case 1011:
                StatisticsHelper.onEvent(PayNewActivity.this, "bangsong2");
                break;
            case 1009:
                StatisticsHelper.onEvent(PayNewActivity.this, "bangmai2");
                break;
        }
    }

    @Override
    protected void initView() {
        btn_pay = findViewById(R.id.btn_pay);

        ExpandListView lv_pay_channel = findViewById(R.id.lv_pay_channel);
        payChannelAdapter = new PayChannelAdapter(this, pay_channelList);

        lv_pay_channel.setAdapter(payChannelAdapter);
        // Selects the first channel whose limit is -1 (no limit) or at least the amount in cents.
        // If no channel qualifies, nothing is selected, currentChannel stays null and with_pay
        // stays 0.
        for (int i = 0; i < pay_channelList.size(); i++) {
            PayBean pb = pay_channelList.get(i);
            int max_limit = pb.getM();
            if (max_limit != -1) {
                // Limits are compared in cents: with a limit of 5000 and amount_pay 60.0, 5000 <
                // 6000, so the channel is skipped.
                if (max_limit < amount_pay * 100) {
                    continue;
                }
            }
            payChannelAdapter.setCurrentIndex(i);
            with_pay = pb.getW();
            currentChannel = pb.getC();
            fixAmount_pay();
            break;
        }
        // Channels with getV() == 0 ignore taps; any other channel is accepted only if its limit
        // covers the amount.
        lv_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayBean pb = (PayBean) payChannelAdapter.getItem(position);
                // isAndroidPay is set together with currentChannel. btn_pay uses it to skip the
                // UnionPay install guide for "upacp".
                if (pb.getV() == 0) {// 1:开 0:关
                    return;
                }
                // with_pay is switched before the limit check so fixAmount_pay works with the
                // tapped channel's mode; it is put back when the limit is too low.
                int old_with_pay = with_pay;
                with_pay = pb.getW();// 0:普通 1:支付
                fixAmount_pay();
                Logger.d("item.getMax_limit() = " + pb.getM());
                if (pb.getM() != -1) {
                    // Over limit: for example, limit 3000 and amount 45.5 gives 3000 < 4550, so a
                    // tip is shown and the previous channel stays selected.
                    if (pb.getM() < amount_pay * 100) {
                        Tips.tipLong("余额不足，不能使用" + pb.getT());
                        with_pay = old_with_pay;
                    } else {
                        payChannelAdapter.setCurrentIndex(position);
                        currentChannel = pb.getC();
                        isAndroidPay = pb.getD() == 1;
                    }
                } else {
                    payChannelAdapter.setCurrentIndex(position);
                    currentChannel = pb.getC();
                    isAndroidPay = pb.getD() == 1;
                }
                // Re-applies the coupon for the new channel, since choosing "cash" drops it and
                // leaving "cash" restores the default.
                fixCoupon();
            }
        });

        tv_pay_out_time = findViewById(R.id.tv_pay_out_time);
        tv_pay_time_left = findViewById(R.id.tv_pay_time_left);
        // When the countdown ends, the timeout label is shown and the pay button is disabled, so
        // an expired order cannot be submitted.
        tv_pay_time_left.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // 支付已超时
                tv_pay_out_time.setVisibility(View.VISIBLE);
                tv_pay_time_left.setVisibility(View.GONE);
                btn_pay.setEnabled(false);
            }
        });
        if (left_time != null) {
            // A positive result starts the countdown from it; zero or less marks the order as
            // already expired.
            long millsFor15 = AndroidUtil.getMillsFor15(left_time);
            if (millsFor15 > 0) {
                tv_pay_time_left.start(millsFor15);
            } else {
                tv_pay_out_time.setVisibility(View.VISIBLE);
                tv_pay_time_left.setVisibility(View.GONE);
                btn_pay.setEnabled(false);
            }
        } else {
            // Without a start time the full window is used: 15 * 60 * 1000 = 900000 ms.
            tv_pay_time_left.start(15 * 60 * 1000L);
        }

        TextView tv_order_content = findViewById(R.id.tv_order_content);
        tv_order_content.setText("订单号      " + order_id);

        TextView tv_ship_expense = findViewById(R.id.tv_ship_expense);
        tv_ship_expense.setText(ship_expense_total + "元");

        tv_coupon_amount = findViewById(R.id.tv_coupon_money);
        tv_coupon_amount.setText(coupon_amount > 0 ? "-￥" + String.valueOf(coupon_amount) : "-￥0");

        tv_amount_pay = findViewById(R.id.tv_amount_pay);
        // Called again now that tv_amount_pay exists, so the amount text is finally shown.
        fixAmount_pay();
        rl_coupon = findViewById(R.id.rl_coupon);
        if (!mShowCoupon) {
            rl_coupon.setVisibility(View.GONE);
        }
        rl_coupon.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // Applies the default coupon, or none, according to the channel chosen by the loop above.
        fixCoupon();
    }

    private void sendOrder() {
        // Only online mode (with_pay == 1) sends the "pay" JSON; otherwise the key left over from
        // an earlier attempt is removed.
        if (isOnlinePay()) {
            Pay pay = new Pay();
            pay.setChannel(currentChannel);
            // Refreshes coupon_id, coupon_amount and amount_pay from the current channel before
            // they are read below.
            fixCoupon();
            // Unlike the "amount" key below, this amount stays in yuan.
            pay.setAmount(amount_pay);
            pay.setSubject(subject);
            pay.setBody(body);
            pay.setCurrency("cny");
            String local_ip = NetWorkUtil.getLocalIpAddress(this);
            Logger.d(local_ip);
            pay.setClient_ip(local_ip);
            String jsonPay = new Gson().toJson(pay);
            param.put("pay", jsonPay);
            Logger.i("with_pay = " + with_pay + " , put pay into params ...");
        } else {
            Logger.i("with_pay = " + with_pay + " , do not put pay into params ...");
            param.remove("pay");
        }

        // coupon_id is -1 when the channel forbids coupons, and then c_id and c_a are not sent.
        // Amounts go out in cents as floats, e.g. 12.5 becomes 1250.0. param is reused across
        // attempts, so keys that do not apply to this attempt are removed.
        if (coupon_id != -1) {
            param.put("c_id", coupon_id);
            param.put("c_a", coupon_amount * 100);
        } else {
            param.remove("c_id");
            param.remove("c_a");
        }
        param.put("pay_c", currentChannel);
        param.put("oid", order_id);
        param.put("type", 0);
        param.put("desc", "NEW");
        param.put("amount", amount_pay * 100);
        param.put("start_time", left_time);

        // Each callback that ends the attempt clears flag_paying; the paths that leave it set are
        // the ones that hand off to a payment SDK or finish the activity.
        NetApi.goPay(param, new BaseFDHandler<PayStatusBean>(this) {
            private ProgressDialog progressDialog;

            @Override
            protected Class<PayStatusBean> setResponseClass() {
                return PayStatusBean.class;
            }

            @Override
            protected String setHttpTaskName() {
                return "支付";
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
                flag_paying = false;
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(progressDialog, PayNewActivity.this, "正在下单");
            }

            @Override
            protected void onSuccess(PayStatusBean response, String rawJsonResponse) {
                // A response without data ends the attempt and allows another submit.
                DataEntity data = response.getData();
                if (data == null) {
                    flag_paying = false;
                    return;
                }
                // Saved for getPayStatus, which polls with order_id and this id.
                third_id = data.getThird_id();
                // Normal mode: pay_result 2 finishes with the order detail screen, 3 shows the
                // server's reason; any other value changes nothing and flag_paying stays true.
                if (with_pay == 0) {// 普通模式
                    int pay_result = data.getPay_result();
                    if (2 == pay_result) {// 支付成功
                        Tips.tipLong("支付成功");
                        removeOutOrder();
                        FdUtils.startUserOrderDetailNew(PayNewActivity.this, order_id);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (3 == pay_result) {// 支付失败
                        flag_paying = false;
                        DialogHelper.showSingleButtonDialog(context, "支付失败", data.getReason());
                    }

                } else if (with_pay == 1) {// 支付模式
                    // A positive amount needs a third-party charge; a zero amount is settled by
                    // the server and reported through pay_result as in normal mode.
                    if (amount_pay > 0) {
                        charge = data.getCharge();
                        Logger.d("charge = " + charge);
                        if (TextUtils.isEmpty(charge)) {
                            Tips.tipLong("下单失败！");
                            Logger.e("获取charge失败！！！！！！");
                            flag_paying = false;
                            return;
                        }
                        Tips.tipLong("订单已生成，正在支付...");
                        // "ys_alipay" goes through UnifyPayPlugin; every other online channel goes
                        // through WXPayUtility.
                        if ("ys_alipay".equals(currentChannel)) {
                            sendYSPayment(charge);
                        } else {
                            sendPayment();
                        }

                    } else {
                        int pay_result = data.getPay_result();
                        if (2 == pay_result) {// 支付成功
                            Tips.tipLong("支付成功");
                            removeOutOrder();
                            FdUtils.startUserOrderDetailNew(PayNewActivity.this, order_id);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (3 == pay_result) {// 支付失败
                            flag_paying = false;
                            DialogHelper.showSingleButtonDialog(context, "支付失败", data.getReason());
                        }
                    }
                }
            }

            @Override
            protected void onSuccessButNotOk(PayStatusBean response) {
                flag_paying = false;
                String respcd = response.getRespcd();
                // Response code "2700" is sent down the same path as a paid order: statistics, the
                // order detail screen, RESULT_OK and finish.
                if ("2700".equals(respcd)) {
                    onPaySuccess();
                }
            }

            @Override
            protected void onBeforeHandleResult() {
                // Closes the "正在下单" progress dialog.
                DialogHelper.dismiss(progressDialog);
            }
        });
    }


    // 通知服务端忽略对应的外卖订单
    private void removeOutOrder() {
        // Runs only when a pid was passed in; the request's result is ignored, since every
        // callback is empty.
        if (!TextUtils.isEmpty(pid)) {
            NetApi.getOutIgore(new BaseFDHandler<BaseResponse>(this) {
                @Override
                protected String setHttpTaskName() {
                    return "忽略订单";
                }

                @Override
                protected void onHttpStart() {

                }

                @Override
                protected void onBeforeHandleResult() {

                }

                @Override
                protected void onSuccess(BaseResponse response, String rawJsonResponse) {

                }

                @Override
                protected void onFailure() {

                }
            }, pid, waimaiid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_coupon:
                // The coupon picker opens only for channels other than "cash"; its result comes
                // back in onActivityResult under REQUEST_CODE_COUPON.
                if (!isAllowUseCoupon()) {
                    Tips.tipLong("当前支付方式不能使用优惠劵");
                    break;
                }
                Intent intent = new Intent(this, NewPageActivity.class);
                intent.putExtra("intent_back", "优惠券");
                intent.putExtra("fragmentName", MyCouponFragmentNew.class.getName());
                intent.putExtra("key_category", category);
                startActivityForResult(intent, REQUEST_CODE_COUPON);
                break;
            case R.id.btn_pay:
                // The UnionPay install check runs before flag_paying is tested, so showing the
                // guide never marks a payment as in progress.
                if (TextUtils.equals(currentChannel, "upacp")) {
                    if (!isUnionPayAvilable() && !isAndroidPay) {
                        showStartUnionPayInstallGuide();
                        return;
                    }
                }
                if (!flag_paying) {// 如果没有正在支付中的行为,执行支付行为

                    // Set before the request goes out, so a second tap during the network call
                    // only shows a tip.
                    flag_paying = true;

                    switch (category) {
                        case 1011:
                            StatisticsHelper.onEvent(PayNewActivity.this, "bangsong3");
                            break;
                        case 1009:
                            StatisticsHelper.onEvent(PayNewActivity.this, "bangmai3");
                            break;
                    }
                    sendOrder();
                } else {
                    Tips.tipLong("正在下单，请勿重复提交...");
                }

                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否安装有银联
     */
    private boolean isUnionPayAvilable() {
        return AndroidPayUtil.isUnionPayAvilable(this);
    }

    /**
     * 提醒用户下载云闪付
     */
    private void showStartUnionPayInstallGuide() {
        AndroidPayUtil.showStartUnionPayInstallGuide(this);
    }

    /**
     * 是否为线上支付
     */
    private boolean isOnlinePay() {
        return with_pay == 1;
    }

    /**
     * 是否允许使用优惠劵
     */
    private boolean isAllowUseCoupon() {
        // Only the "cash" channel forbids coupons; a null channel (none selected) allows them.
        return !CHANNEL_CASH.equals(currentChannel);
    }

    private void sendPayment() {
        // The result of this SDK call comes back as a PaymentResultEvent handled by
        // onPaymentResult.
        WXPayUtility.createPayment(this, charge);
        FdConfig.isFromStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One-shot flag: after returning from the UnifyPay payment the problem dialog is shown
        // once, and the flag is cleared so later resumes skip it.
        if (getPayStateIfNeedWhenResume) {
            getPayStateIfNeedWhenResume = false;
            showPushTestTimeoutDialog();
        }
    }

    private void sendYSPayment(String charge) {
        payPlugin = UnifyPayPlugin.getInstance(getApplicationContext());
        final UnifyPayRequest request = new UnifyPayRequest();
        // request.payChannel is fixed here, so the check below always sets
        // getPayStateIfNeedWhenResume.
        request.payChannel = "02";
        request.payData = charge;

        if (TextUtils.equals(request.payChannel, "02")) {
            getPayStateIfNeedWhenResume = true;
        }
        payPlugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String resultCode, String resultInfo) {
                // "0000" starts status polling, "1000" is handled as a cancel, and any other code
                // is a failure that allows a retry.
                if (TextUtils.equals(resultCode, "0000")) {
                    startHandLoop();
                } else if (TextUtils.equals(resultCode, "1000")) {
                    if (FdConfig.isFromFore) {
                        showPushTestTimeoutDialog();
                    } else {
                        Tips.tipLong("取消支付");
                    }
                    flag_paying = false;
                    // After a cancel the coupon row stops responding to taps, so the coupon cannot
                    // be changed for the next attempt.
                    rl_coupon.setClickable(false);
                    Logger.d(" -->>取消支付");
                    FdConfig.isFromStop = false;
                    FdConfig.isFromFore = false;
                } else {
                    Tips.tipLong("支付失败，请重试");
                    flag_paying = false;
                    Logger.d(" -->>支付失败");
                }
            }
        });
        payPlugin.sendPayRequest(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event) {
        // "success" starts status polling; "fail", "cancel" and "invalid" end the attempt with a
        // tip or the problem dialog.
        switch (event.getResult()) {
            case "success":
                startHandLoop();
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                flag_paying = false;
                Logger.d(" -->>支付失败");
                break;
            case "cancel":
                if (FdConfig.isFromFore) {
                    showPushTestTimeoutDialog();
                } else {
                    Tips.tipLong("取消支付");
                }
                flag_paying = false;
                rl_coupon.setClickable(false);
                Logger.d(" -->>取消支付");
                FdConfig.isFromStop = false;
                FdConfig.isFromFore = false;
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                flag_paying = false;
                Logger.d(" -->>未安装支付插件");
                break;
        }
        // Cleared after every event, including "success", so the pay button is usable again while
        // polling continues.
        flag_paying = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult requestCode = " + requestCode);
        Logger.d("onActivityResult resultCode = " + resultCode);
        // 获取抵扣券
        if (RESULT_OK == resultCode && REQUEST_CODE_COUPON == requestCode) {
            if (data != null) {
                Coupon selectCoupon = data.getParcelableExtra("select_coupon");
                if (selectCoupon != null) {
                    defaultCoupon_id = selectCoupon.getCoupon_id();
                    defaultCoupon_amount = selectCoupon.getCoupon_amount();
                    fixCoupon();// 修正优惠卷
                }
            }
        }
    }

    /**
     * Remaining polling budget in ms; each timer tick subtracts 3000, so 45000 covers 15 ticks,
     * about 45 s.
     */
    private int lasttime = 45000;

    public void stopGetStatus() {
        if (timer != null) {
            timer.cancel();
        }
        // Resetting here gives every new polling loop the full 45 s.
        lasttime = 45000; // 重置剩余查询时间

    }

    public void startHandLoop() {
        payProcessDialogFragment = new PayProcessDialogFragment();
        bundle = new Bundle();
        bundle.putBoolean("isWaitting", true);
        payProcessDialogFragment.setArguments(bundle);
        payProcessDialogFragment.show(getSupportFragmentManager(), "payWaitting");
        // Cancels any earlier timer first, so only one polling loop runs at a time.
        stopGetStatus();
        timer = new Timer();
        TimerTask tt = new MyTask();
        // First poll at once, then every 3000 ms after each run.
        timer.schedule(tt, 0, 3000);
    }

    class MyTask extends TimerTask {// 循环（定时）的获取支付状态

        @Override
        public void run() {
            getPayStatus();
            // Runs on the Timer thread right after the request is sent, so the response usually
            // sees the already reduced budget.
            lasttime -= 3000;
        }
    }

    public void getPayStatus() {

        // Each tick sends a fresh request; a terminal result or the timeout stops the Timer from
        // inside the response.
        NetApi.goPayStatus(order_id, third_id, new BaseFDHandler<PayStatusBean>(this) {
            private ProgressDialog progressDialog;

            @Override
            protected Class<PayStatusBean> setResponseClass() {
                return PayStatusBean.class;
            }

            @Override
            protected String setHttpTaskName() {
                return "查状态";
            }

            @Override
            protected void onFailure() {
                // A failed status request stops polling and closes the waiting dialog, allowing
                // another submit.
                stopGetStatus();
                payProcessDialogFragment.dismiss();
                flag_paying = false;
            }

            @Override
            protected void onHttpStart() {
            }

            @Override
            protected void onSuccess(PayStatusBean response, String rawJsonResponse) {
                DataEntity data = response.getData();
                // No data is not treated as an answer; the next tick polls again.
                if (data == null) {
                    return;
                }
                int pay_result = data.getPay_result();
                if (2 == pay_result) {// 支付成功
                    payProcessDialogFragment.dismiss();
                    Tips.tipLong("支付成功");

                    stopGetStatus();
                    removeOutOrder();
                    // Replaces the waiting dialog with the completion version of the same fragment
                    // ("isWaitting" false).
                    PayProcessDialogFragment payCompleteDialogFragment = new PayProcessDialogFragment();
                    Bundle completeBundle = new Bundle();
                    completeBundle.putBoolean("isWaitting", false);
                    payCompleteDialogFragment.setArguments(completeBundle);
                    payCompleteDialogFragment.show(getSupportFragmentManager(), "payComple");
                    Logger.d(payCompleteDialogFragment.getDuration());
                    // The order detail screen opens and the activity finishes 1000 ms later,
                    // leaving the completion dialog visible for that second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FdUtils.startUserOrderDetailNew(PayNewActivity.this, order_id);
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, 1000L);
                } else if (3 == pay_result) {// 支付失败
                    payProcessDialogFragment.dismiss();
                    stopGetStatus();
                    Logger.d("支付失败执行了");
                    DialogHelper.showSingleButtonDialog(context, "支付失败", data.getReason());
                } else if (lasttime <= 0) {
                    payProcessDialogFragment.dismiss();
                    new PayUnconfirmDialog().show(getSupportFragmentManager(), "payUnconfirmed");
                    stopGetStatus();
                }
            }

            @Override
            protected void onBeforeHandleResult() {

            }
        });
    }

    /**
     * Inflates the unconfirmed layout without a parent; its listener acts only on iv_close, which
     * dismisses unConfirmedDialog.
     */
    private View createUnConfirmedView() {
        View unconfirmedView = View.inflate(this, R.layout.dialog_pay_unconfirmed, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_close) {
                    DialogHelper.dismiss(unConfirmedDialog);
                }
            }
        };
        unconfirmedView.findViewById(R.id.iv_close).setOnClickListener(listener);
        unconfirmedView.findViewById(R.id.iv_retry).setOnClickListener(listener);
        unconfirmedView.findViewById(R.id.iv_feed_back).setOnClickListener(listener);
        return unconfirmedView;
    }


    private void onPaySuccess() {
        // Unlike the other success paths, this one sends the statistics event and does not call
        // removeOutOrder.
        switch (category) {
            case 1011:
                StatisticsHelper.onEvent(PayNewActivity.this, "bangsong4");
                break;
            case 1009:
                StatisticsHelper.onEvent(PayNewActivity.this, "bangmai4");
                break;
        }
        FdUtils.startUserOrderDetailNew(PayNewActivity.this, order_id);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Re-derives the coupon actually used from the defaults and the current channel, then
     * refreshes the label and the amount.
     */
    private void fixCoupon() {
        if (isAllowUseCoupon()) {
            coupon_id = defaultCoupon_id;
            coupon_amount = defaultCoupon_amount;
        } else {
            // -1 tells sendOrder to leave out c_id and c_a.
            coupon_id = -1;
            coupon_amount = 0;
        }
        // Shows "不使用" whenever the coupon amount is zero, including when the channel forbids
        // coupons.
        tv_coupon_amount.setText(coupon_amount > 0 ? "-￥" + String.valueOf(coupon_amount) : "不使用");
        fixAmount_pay();
    }

    private void fixAmount_pay() {
        // The amount to pay is ship_expense_total, rounded to two decimals and floored at zero;
        // coupon_amount does not enter this calculation.
        amount_pay = ship_expense_total;
        // Math.round returns an int, which is cast to float and then divided, so 3.14159 becomes
        // 314.159, rounds to 314 and ends as 3.14.
        amount_pay = (float) Math.round(amount_pay * 100) / 100;
        if (amount_pay <= 0) {
            amount_pay = 0;
        }
        if (tv_amount_pay != null) {
            tv_amount_pay.setText(amount_pay + "元");
        }
    }

    /**
     * Shown when returning from the UnifyPay payment and on a cancel while FdConfig.isFromFore is
     * set.
     */
    private void showPushTestTimeoutDialog() {
        new PayAppearProblemDialog().show(getSupportFragmentManager(), "payAppearProblemDialog");
    }
}
