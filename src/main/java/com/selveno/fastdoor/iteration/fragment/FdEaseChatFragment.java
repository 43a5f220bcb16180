/*
 * Extends the EaseUI chat screen with app-specific parts. It adds a tip bar naming the partner's
 * city and nickname, and a publish-order bar for single chats with couriers whose button works
 * only when the courier is in a guarantee plan. It also adds a red-packet item to the extend menu,
 * plus a broadcast receiver that posts an order message into the chat after an order is placed.
 * Fragment arguments and an optional OnEnterOrderChatListener steer the behaviour. When the
 * listener is present it takes over the order click, the note text and the post-order message. The
 * ChatMessenger built in onActivityCreated is used by both the listener callback and the receiver.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CourierInfoBean;
import com.selveno.fastdoor.iteration.bean.CourierStatusBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.exceptions.EaseMobException;

public class FdEaseChatFragment extends EaseChatFragment {
    /**
     * Id handed back to the extend-menu click listener when the red-packet item is tapped.
     */
    public static final int ITEM_REWARD = 4;
    private ChatMessenger chatMessenger;
    // 是否第一条对方发送过来的消息
    private boolean firstNewMsg = true;

    /**
     * Three parallel arrays walked with one index in registerExtendMenuItem; they must keep the
     * same length.
     */
    protected String[] extendItemStrings = {"红包"};
    protected int[] extendItemDrawables = {R.drawable.selector_chat_red_packet};
    protected int[] extendItemIDs = {ITEM_REWARD};
    private TextView tv_tip;
    private EditText et_sendMessage;
    private OnEnterOrderChatListener onEnterOrderChatListener;
    private RelativeLayout rlPublishOrder;
    private TextView tvPublishOrder;
    private TextView tvNoteInfo;
    /**
     * Read from "key_show_publish_order" (default true); it only gates the second show path in
     * setUpPublishOrderView.
     */
    private boolean isShowPublishOrderView;
    private BroadcastReceiver mChatOrderSuccessReceiver;

    public static FdEaseChatFragment newInstance(Bundle bundle) {
        FdEaseChatFragment chatFragment = new FdEaseChatFragment();
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_tip = ((TextView) getView().findViewById(R.id.tv_tip));
        et_sendMessage = ((EditText) getView().findViewById(R.id.et_sendmessage));
        rlPublishOrder = ((RelativeLayout) getView().findViewById(R.id.rl_publish_order));
        // The bar starts hidden until setUpPublishOrderView decides from the partner's status.
        hidePublishOrderView();

        tvPublishOrder = ((TextView) getView().findViewById(R.id.tv_publish_order));

        tvNoteInfo = ((TextView) getView().findViewById(R.id.tv_note_info));

        swipeRefreshLayout.setColorSchemeResources(R.color.qf_green);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener can arrive here as a Parcelable argument or later through
        // setOnEnterOrderChatListener.
        onEnterOrderChatListener = fragmentArgs.getParcelable("key_on_enter_order_chat_listener");
        isShowPublishOrderView = fragmentArgs.getBoolean("key_show_publish_order", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the receiver is registered and before the listener callback, because both
        // of them use it to send messages into this chat.
        chatMessenger = new ChatMessenger(toChatUsername, messageList, chatFragmentListener);
        registerChatOrderSuccessReceiver();
        // Sends whatever text is in the input box, which setUpView prefills from
        // "key_default_msg".
        autoSendDefaultMsg();
        if (onEnterOrderChatListener != null) {
            onEnterOrderChatListener.onEnterOrderChat(getActivity(), chatMessenger);
            Logger.e("onEnterOrderChatListener.onEnterOrderChat() run ..");
        } else {
            Logger.e("onEnterOrderChatListener is null ..");
        }

        Logger.d("---------------------------- chatType = " + chatType);
        // A group chat whose group is not held locally is fetched from the server on the shared
        // thread pool and saved locally; failures are only printed.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group == null) {
                FdCommon.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMGroupManager emGroupManager = EMGroupManager.getInstance();
                            EMGroup emGroup = emGroupManager.getGroupFromServer(toChatUsername);
                            EMGroup updatedLocalGroup = emGroupManager.createOrUpdateLocalGroup(emGroup);
                            Logger.d("emGroup = " + emGroup.toString() + ", updatedLocalGroup = " + updatedLocalGroup);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only with "key_auto_send" true; the input is cleared afterwards so the same text is not left
     * for the user to send again.
     */
    protected void autoSendDefaultMsg() {
        if (fragmentArgs.getBoolean("key_auto_send", false)) {
            // 自动发送信息
            sendTextMessage(et_sendMessage.getText().toString());
            et_sendMessage.setText("");
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        super.onEvent(event);
        switch (event.getEvent()) {
            // Only the first incoming message refreshes the partner's stored profile. The title
            // and tip updates are posted to the UI thread. firstNewMsg is cleared inside that
            // runnable, so messages arriving before it runs can repeat the refresh.
            case EventNewMessage: {
                //接收的消息
                if (firstNewMsg) {
                    EMMessage emMessage = (EMMessage) event.getData();
                    // 更新头像和昵称
                    FdUtils.updateUserByMessage(emMessage);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTitle();
                            Logger.d("setUpTipView on firstNewMsg");
                            setUpTipView();
                            firstNewMsg = false;
                        }
                    });
                }
            }
                break;
            default:
                break;
        }
    }

    private void updateTitle() {
        // With no stored info for the partner, the title is left unchanged.
        EaseUser userInfo = EaseUserUtils.getUserInfo(toChatUsername);
        if (userInfo != null) {
            String userName = userInfo.getNick();
            titleBar.setTitle(userName);
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        setUpTipView();
        setUpPublishOrderView();
        // Prefills the input and places the cursor at its end; a five-character default message
        // gives selection 5.
        CharSequence defaultMsg = fragmentArgs.getString("key_default_msg", "");
        et_sendMessage.setText(defaultMsg, TextView.BufferType.EDITABLE);
        et_sendMessage.setSelection(defaultMsg.length());
    }

    private void setUpPublishOrderView() {
        // 通过聊天用户的状态，判断是否显示
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            // 非普通聊天的界面，隐藏下单提示条
            hidePublishOrderView();
        } else {
            // 普通聊天时
            User toChatUser = UserUtils.getUserInfo(toChatUsername);
            // Status 1 means the partner is a user and 2 a courier; any other value hides the bar.
            int toChatUserStatus = toChatUser.getStatus();
            switch (toChatUserStatus) {
                case 1:
                    Logger.d("toChatUserStatus = user");
                    // 对方是用户
                    hidePublishOrderView();
                    break;
                case 2:
                    // 对方是骑士
                    Logger.d("toChatUserStatus = courier");
                    showPublishOrderView();
                    break;
                default:
                    Logger.e("toChatUserStatus = not user not courier");
                    hidePublishOrderView();
            }

            // A second pass can show the bar even after the switch hid it, e.g. for a status other
            // than 1 or 2. The partner must not be a user, must not be one of the two fixed
            // accounts, must not be the current user, and must not be in the permanent
            // conversation list; isShowPublishOrderView must also allow it.
            if (toChatUserStatus != 1 && !("888888".equals(toChatUsername) || "100001".equals(toChatUsername))
                    && !FdHxSdkHelper.getInstance().getCurrentUser().getUsername().equals(toChatUsername)
                    && (!((FdCommon.getPermanentConversationList() != null) && (FdCommon.getPermanentConversationList()
                            .contains(toChatUsername))))) {
                // 对方不是用户, 且非固定账号、非自己、非常驻会话时显示下单提示条
                if (isShowPublishOrderView) {
                    showPublishOrderView();
                }
            }

        }
    }

    private void hidePublishOrderView() {
        rlPublishOrder.setVisibility(View.GONE);
    }

    /**
     * Disabled removes the click handler. Enabled hands the click to the listener when present;
     * otherwise it opens NewPageActivity hosting PushAgencyOrderFragment with the courier's id and
     * nickname.
     */
    private void setPublishOrderListener(boolean enable) {
        if (!enable) {
            tvPublishOrder.setOnClickListener(null);
        } else {
            tvPublishOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onEnterOrderChatListener != null) {
                        onEnterOrderChatListener.onClickPublishOrder(getActivity(), toChatUsername);
                    } else {
                        Intent intent = new Intent(getActivity(), NewPageActivity.class);
                        intent.putExtra("intent_back", "填写订单内容");

                        intent.putExtra("fragmentName", PushAgencyOrderFragment.class.getName());
                        intent.putExtra("key_from", 1);
                        intent.putExtra("key_courier_id", toChatUsername);
                        intent.putExtra("key_courier_name",
                                UserUtils.getUserInfo(toChatUsername).getNick());
                        startActivity(intent);
                    }


                }
            });
        }
    }


    private void showPublishOrderView() {
        rlPublishOrder.setVisibility(View.VISIBLE);
        if (onEnterOrderChatListener != null) {

            // The note text comes from the listener first, otherwise from "key_note_info" with a
            // default prompt.
            tvNoteInfo.setText(onEnterOrderChatListener.onSetNoteInfo());
        } else {

            tvNoteInfo.setText(fragmentArgs.getString("key_note_info", "聊好了就下单"));
        }
        // The button gets a click handler only inside the status callback, so until the reply
        // arrives, or if it carries no data, tapping does nothing.
        getCourierStatus();
    }

    // 获取骑士的状态
    private void getCourierStatus() {
        int courierId;
        try {
            // A non-numeric username is not a courier id, so no request is made and the button
            // stays without a handler.
            courierId = Integer.parseInt(toChatUsername);
        } catch (NumberFormatException e) {
            return;
        }

        NetApi.getCourierStatus(courierId, new BaseFDHandler<CourierStatusBean>(getActivity()) {
            @Override
            protected void onSuccess(CourierStatusBean response,
                                     String rawJsonResponse) {
                CourierStatusBean.CourierStatus data = response.getData();
                if (data == null) return;

                int guarantee_status = data.getGuarantee_status();
                // Only guarantee_status 1 enables ordering; any other value greys the button and
                // replaces the note text.
                boolean isEnable = guarantee_status == 1;

                if (isEnable) { // 骑士已加入保障计划(可以下单)
                    tvPublishOrder.setBackgroundResource(R.drawable.selector_bg_btn);
                } else {
                    tvNoteInfo.setText("对方未参加服务者保障计划");
                    // 颜色基色为灰
                    tvPublishOrder.setBackgroundColor(ResUtil.getColor(R.color.qf_8a));
                    tvPublishOrder.setBackgroundResource(R.drawable.bg_gray);
                }
                setPublishOrderListener(isEnable);

            }

            @Override
            protected String setHttpTaskName() {
                return "获取骑士状态";
            }

        });


    }

    private void registerChatOrderSuccessReceiver() {

        // The field is never cleared, so the receiver is registered at most once per fragment
        // instance.
        if (mChatOrderSuccessReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter("fastdoor_action_add_order_success");

        mChatOrderSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {

                    if ("fastdoor_action_add_order_success".equals(intent.getAction())) {
                        ErrandsOrderBean errandsOrderBean = intent.getParcelableExtra("key_add_order_success_data");
                        Logger.d("errandsOrderBean = " + errandsOrderBean);
                        if (onEnterOrderChatListener != null) {
                            Logger.d("onEnterOrderChatListener.onOrderAddSuccess run ... ");

                            // The listener decides what to post; without one, a default order
                            // message carrying the order id, ship id and delivery status is sent,
                            // provided the broadcast included the order.
                            onEnterOrderChatListener.onOrderAddSuccess(chatMessenger, errandsOrderBean);
                        } else {

                            // 发送下单成功的自定义消息
                            if (errandsOrderBean != null) {
                                chatMessenger.sendOrderMessage("订单已发出，请查看",
                                        errandsOrderBean.getOrder_id(),
                                        errandsOrderBean.getShip_id(),
                                        errandsOrderBean.getDelivery_status());
                            } else {
                                Logger.e("errandsOrderBean is null");
                            }

                        }
                    }

                }
            }
        };
        getActivity().registerReceiver(mChatOrderSuccessReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity, pairing with the registerReceiver call made in
        // onActivityCreated.
        if (mChatOrderSuccessReceiver != null) {
            getActivity().unregisterReceiver(mChatOrderSuccessReceiver);
        }
    }

    private void setUpTipView() {
        Logger.d("setUpTipView toChatUsername = " + toChatUsername);
        // Group and other non-single chats show no tip.
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            // 非普通聊天的界面，隐藏TIPS
            setTipText(null);
        } else {
            // 普通聊天时
            User toChatUser = UserUtils.getUserInfo(toChatUsername);
            int toChatUserStatus = toChatUser.getStatus();

            Logger.e("toChatUser.getAvatar() = " + toChatUser.getAvatar());

            switch (toChatUserStatus) {
                case 1:
                    // 对方是用户
                    setTipText("正在和" + FdUtils.nonNullString(toChatUser.getCity()) + "用户" + toChatUser.getNick() + "聊天");
                    break;
                case 2:
                    // 对方是骑士
                    setUpViewByCourierInfo(toChatUser);
                    break;
                default:
                    setTipText(null);
            }
        }
    }

    private void setUpViewByCourierInfo(final User toChatUser) {
        if (toChatUser == null) return;
        // A stored city means the courier's info was already fetched, so the tip is shown without
        // a request.
        if (!TextUtils.isEmpty(toChatUser.getCity())) {
            setTipText("正在和" + toChatUser.getCity() + "骑士" + toChatUser.getNick() + "聊天");
            return;
        }

        // Fetches the courier's group name and nickname. It saves them into the stored user info,
        // so the city check above short-circuits next time, and then shows the tip.
        int courierId = Integer.valueOf(toChatUsername);
        NetApi.getCourierInfo(courierId, new BaseFDHandler<CourierInfoBean>(getActivity()) {
            @Override
            protected void onSuccess(CourierInfoBean response, String rawJsonResponse) {
                CourierInfoBean.DataEntity data = response.getData();
                if (data == null) return;

                String groupName = data.getGroup_name();
                String courierName = FdUtils.nonNullString(data.getNickname(), data.getName());

                toChatUser.setCity(groupName);
                toChatUser.setNick(courierName);
                UserUtils.saveUserInfo(toChatUser);

                setTipText("正在和" + groupName + "骑士" + courierName + "聊天");
            }

            @Override
            protected Class<CourierInfoBean> setResponseClass() {
                return CourierInfoBean.class;
            }
        });

    }


    /**
     * Null or empty text hides the tip bar instead of showing a blank one.
     */
    private void setTipText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(text);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any listener from the arguments; it must be set before onActivityCreated for
     * onEnterOrderChat to fire.
     */
    public void setOnEnterOrderChatListener(OnEnterOrderChatListener onEnterOrderChatListener) {
        this.onEnterOrderChatListener = onEnterOrderChatListener;
    }


    @Override
    protected void registerExtendMenuItem() {
        //增加项
        super.registerExtendMenuItem();

        // input menu扩展属性在此添加:
        for (int i = 0; i < extendItemStrings.length; i++) {
            // Added after the base items; a tap reports the matching id, e.g. ITEM_REWARD (4), to
            // extendMenuItemClickListener.
            inputMenu.registerExtendMenuItem(extendItemStrings[i], extendItemDrawables[i], extendItemIDs[i], extendMenuItemClickListener);
        }
    }

    /**
     * Null until onActivityCreated has run.
     */
    public ChatMessenger getChatMessenger() {
        return chatMessenger;
    }
}
