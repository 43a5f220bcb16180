/*
 * Hosts the chat screen for one user. The user id comes from the userId extra, and the whole
 * extras bundle goes to FdEaseChatFragment, which also handles back presses. A reward payment
 * starts in sendPayment, which blocks repeats, and its outcome returns as a PaymentResultEvent
 * over EventBus. On success, the stored amount is sent as a reward message through the fragment's
 * messenger.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.fragment.FdEaseChatFragment;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;
import com.selveno.fastdoor.iteration.huanxin.impl.FdChatFragmentListener;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:聊天Activity
 */
public class FdChatActivity extends BaseActivity {

    public static final String KEY_DEFAULT_MSG = "key_default_msg";
    public static final String KEY_AUTO_SEND = "key_auto_send";
    public static final String KEY_ON_ENTER_ORDER_CHAT_LISTENER = "key_on_enter_order_chat_listener";


    /** 显示发布订单 */
    public static final String KEY_SHOW_PUBLISH_ORDER = "key_show_publish_order";
    /** 传递备注信息 */
    public static final String KEY_NOTE_INFO = "key_note_info";
    private boolean isFromExternal;

    private FdEaseChatFragment chatFragment;

    private String toChatUsername;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_chat);
        // 通知条转目标用户标记
        isFromExternal = getIntent().getExtras().getBoolean("key_is_from_external", false);
        // 获取聊天用户ID
        this.toChatUsername = getIntent().getExtras().getString("userId");
        // The fragment receives the same extras bundle, so any extra the caller sets reaches it
        // unchanged.
        this.chatFragment = FdEaseChatFragment.newInstance(getIntent().getExtras());

        this.chatFragment.setChatFragmentListener(new FdChatFragmentListener(this, this.chatFragment, toChatUsername));
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, this.chatFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onPaymentResult receives events only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onEvent(this, "im_enter");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 点击通知条进入聊天页面，保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // For the same user, default handling keeps this screen. For another user, this screen
        // closes and a new one starts with the new intent; for example, chatting with a and
        // tapping a notification for b replaces it with a chat with b.
        if(toChatUsername.equals(username))
            super.onNewIntent(intent);
        else{
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // This also runs for the finish in onNewIntent, so a chat that was opened externally
        // starts MainActivity before its replacement chat starts.
        if(isFromExternal){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether back leaves the screen is decided by the fragment.
        this.chatFragment.onBackPressed();
    }


    public static final int REQUEST_CODE_PAYMENT = 0x11;
    private boolean isPaying;
    private float lastRewardAmount;
    public void sendPayment(String charge, float amount) {
        // isPaying blocks a second request until onPaymentResult clears it, whatever the outcome.
        if (isPaying) {
            Tips.tipShort("支付中，请勿重复提交");
            return;
        }

        isPaying = true;
        // The amount is kept so the success branch can pass it to onPayRewardSuccess.
        lastRewardAmount = amount;
        WXPayUtility.createPayment(this, charge);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event) {
        // The flag is cleared before the switch, so every outcome, including a string not listed
        // below, allows a new payment.
        isPaying = false;
        switch (event.getResult()) {
            case "success":
                onPayRewardSuccess(lastRewardAmount);
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                break;
        }
    }

    public void onPayRewardSuccess(float rewardAmount) {
        ChatMessenger chatMessenger = this.chatFragment.getChatMessenger();
        if (chatMessenger != null)
            chatMessenger.sendRewardMessage("恭喜发财，大吉大利", rewardAmount);
        else
            // 发送离线消息的时候就不调用发送打赏消息了
            Tips.tipShort("发送成功");
    }
}
