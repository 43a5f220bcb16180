/*
 * Customises one chat screen for the chat fragment. Each outgoing message is stamped with the
 * sender's avatar, nickname and certification status, plus a nested "weichat.visitor" JSON object
 * built from stored preferences. Tapping the details button offers to leave the group, and tapping
 * an avatar opens that user's courier home page. The custom row provider is created once and
 * reused. Extend-menu item 4 starts a reward flow: showRewardDialog collects an amount and a pay
 * channel, sendReward posts them through NetApi.reward, and the result goes back to the activity
 * as either a wallet success or a payment charge.
 */
package com.selveno.fastdoor.iteration.huanxin.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.FdConstant;
import com.selveno.fastdoor.iteration.activity.FdChatActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddPayBean;
import com.selveno.fastdoor.iteration.fragment.FdEaseChatFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.CustomeChatRow.FdCustomChatRowProvider;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.module.knighthome.KnightHomeActivity;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

public class FdChatFragmentListener implements EaseChatFragment.EaseChatFragmentListener {

    private FdChatActivity activity;
    private FdEaseChatFragment chatFragment;
    /**
     * Built on the first onSetCustomChatRowProvider call, then the same instance is returned for
     * the rest of this listener's life.
     */
    private EaseCustomChatRowProvider customChatRowProvider;
    /**
     * Id of the conversation peer. It serves as the group id when leaving, as the courier id
     * parsed in sendReward, and as the key for the avatar lookup.
     */
    private String toChatUsername;

    public FdChatFragmentListener(FdChatActivity activity, FdEaseChatFragment chatFragment, String toChatUsername) {
        this.activity = activity;
        this.chatFragment = chatFragment;
        this.toChatUsername = toChatUsername;
    }

    @Override
    public void onSetMessageAttributes(EMMessage emMessage) {
        // The send event is counted before the null check, so a null message is still counted.
        StatisticsHelper.onEvent(activity, "im_send");

        if (emMessage == null) {
            return;
        }
        emMessage.setAttribute("msg_avatar", FdHxSdkHelper.getInstance().getCurrentUser().getAvatar());
        emMessage.setAttribute("msg_nickname", FdHxSdkHelper.getInstance().getCurrentUser().getNick());
        // A user counts as certified when fillin_flag is set or courier_status is above 1. For
        // example, status 2 is certified and status 1 alone is not.
        boolean isCertified = PrefUtil.getBoolean("fillin_flag") || PrefUtil.getInt("courier_status") > 1;
        if (isCertified) {
            emMessage.setAttribute("msg_status", 2); // 认证骑士
        } else {
            emMessage.setAttribute("msg_status", 1); // 普通用户
            // Only non-certified senders carry their city as a separate attribute.
            emMessage.setAttribute("msg_city", PrefUtil.getString("location_city"));
        }

        JSONObject weichatObject = new JSONObject();       //定义另外一个json数据
        JSONObject visitorObject = new JSONObject();    //定义json数据
        try {
            visitorObject.put("trueName", PrefUtil.getString("user_nickname"));
            visitorObject.put("userNickName", FdHxSdkHelper.getInstance().getCurrentUser().getNick());
            visitorObject.put("phone", PrefUtil.getString("mobile"));
            // With city "A" and district "B", an uncertified user gets the description "A B，普通用户"
            // (ordinary user).
            visitorObject.put("description", PrefUtil.getString("location_city") + " " +
                    PrefUtil.getString("location_district") + "，" + (isCertified ? "认证骑士" : "普通用户"));
            weichatObject.put("visitor", visitorObject);        //把第一个json装入第二个json
        } catch (JSONException e) {
            e.printStackTrace();
        }

        emMessage.setAttribute("weichat", weichatObject);        //把json数据装入消息体

    }

    @Override
    public void onEnterToChatDetails() {
        // Leaving takes two confirmations. This first dialog offers quit or cancel, and quit
        // closes it and opens a warning that says the chat history will be deleted.
        View view = View.inflate(activity, R.layout.dialog_quit_group, null);
        TextView tvQuitGroup = (TextView) view.findViewById(R.id.tv_quit_group);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        final AlertDialog dialog = DialogHelper.showCustomAlertDialog(activity, view);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
            }
        });

        tvQuitGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(dialog);
                DialogHelper.showWarningDialog(activity, "是否确认退出这个群组聊天？(聊天记录将被删除)", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This runs as a blocking call with the peer id as the group id. The
                            // screen finishes only if it returns without an exception; on failure
                            // a retry toast is shown and the chat stays open.
                            EMGroupManager.getInstance().exitFromGroup(toChatUsername);
                            activity.finish();
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                            Tips.tipShort("退出群组失败，请稍后重试");
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onAvatarClick(String username) {

        // 以下账号及自己的头像点击不跳转到骑士首页
        if ("100001".equals(username)
                || "888888".equals(username)
                || (NetApi.getUserId() + "").equals(username)) {
            // The two listed accounts and the current user's own id never open a home page.
            return;
        }

        Logger.d("onAvatarClick username = " + username);
        int courier_id = 0;
        try {
            // If the name is not numeric, courier_id stays 0 and the home page is still started
            // with that value.
            courier_id = Integer.parseInt(username);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, KnightHomeActivity.class);
        intent.putExtra("courier_id", courier_id);
        intent.putExtra("isKnight", false);
        activity.startActivity(intent);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returns false, so the bubble click is not consumed here.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }


    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Only item id 4 does anything here, and every item returns false, including item 4 after
        // its dialog opens.
        if (itemId == 4) {
            showRewardDialog();
        }

        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        if (customChatRowProvider == null) {
            customChatRowProvider = new FdCustomChatRowProvider(this.activity);
        }

        return customChatRowProvider;
    }

    /**
     * 显示 打赏对话框
     */
    private void showRewardDialog() {
        View view = View.inflate(activity, R.layout.dialog_send_red_packet, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivHeadSend = (ImageView) view.findViewById(R.id.iv_head_send);
        final EditText etMoney = (EditText) view.findViewById(R.id.et_money);

        // Shows the peer's avatar, the person being rewarded, as a circle.
        Glider.loadCircleHead(ivHeadSend, UserUtils.getUserInfo(toChatUsername).getAvatar());

        // A visible overlay covers the amount field while the field is disabled. Tapping it hides
        // the overlay for good, enables editing, puts the cursor at the end, attaches the watcher
        // and opens the keyboard, so the watcher is added at most once per dialog.
        View viewEditableController = view.findViewById(R.id.view_editable_controller);
        viewEditableController.setVisibility(View.VISIBLE);
        viewEditableController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                etMoney.setEnabled(true);
                etMoney.setSelection(etMoney.getText().length());
                etMoney.addTextChangedListener(new AbsTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        FdUtils.check2DecimalNumber(s);

                        // Amounts above 500 are undone by deleting the character just before the
                        // cursor. For example, typing "1" after "50" gives "501", the cursor is at
                        // 3, and deleting 2..3 restores "50". Exactly "500" is allowed.
                        if (s != null
                                && !TextUtils.isEmpty(s.toString())
                                && Float.valueOf(s.toString()) > 500) {
                            int selectionStart = etMoney.getSelectionStart();
                            s.delete(selectionStart - 1, selectionStart);
                            Tips.tipShort("金额不能超过500元");
                        }
                    }
                });
                InputTools.showKeyBoard(etMoney);
            }
        });

        final String[] luckyNumberArray = FdConstant.LUCKY_NUMBER_ARRAY;
        etMoney.setEnabled(false);
        // The field starts with a random entry from the lucky-number array. Flooring Math.random()
        // times the length gives an index from 0 to length-1.
        etMoney.setText(luckyNumberArray[(int) (Math.random() * luckyNumberArray.length)]);

        final AlertDialog redPacketDialog = DialogHelper.showCustomAlertDialog(activity, view);
        // The random button is looked up through the shown dialog, after showCustomAlertDialog has
        // returned it.
        View tvRandom = redPacketDialog.findViewById(R.id.tv_random);
        tvRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTools.hideKeyboard(etMoney);
                etMoney.setEnabled(false);

                // 随机红包数值，并且是与当前不同的
                String random;
                // The draw repeats until the value differs from the current text. This relies on
                // the array holding at least one other value.
                do {
                    random = luckyNumberArray[(int) (Math.random() * luckyNumberArray.length)];
                } while (random.equals(etMoney.getText().toString()));

                etMoney.setText(random);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTools.hideKeyboard(etMoney);
                DialogHelper.dismiss(redPacketDialog);
            }
        });
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only gets a prompt and the dialog stays open. Any non-empty text
                // moves on to choosing a pay channel, with item 0 preselected.
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    Tips.tipShort("请输入红包金额");
                } else {
                    InputTools.hideKeyboard(etMoney);
                    Logger.d("send red packet money = " + etMoney.getText() + " 元");
                    DialogHelper.showItemPickerDialog(activity, FdConstant.PAY_CHANNELS_SHOW, 0, new OnItemPickedListener() {
                        @Override
                        public void onItemPicked(int which, String itemShow) {
                            try {
                                // The picked index into the display list is reused for the actual
                                // channel array, so the two arrays must stay in the same order.
                                String pay_channel = FdConstant.PAY_CHANNELS_ACTUAL[which];
                                // The dialog is dismissed before the amount is parsed. If parsing
                                // throws, the dialog is gone and no request is sent.
                                DialogHelper.dismiss(redPacketDialog);
                                sendReward(pay_channel, Float.valueOf(etMoney.getText().toString()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 打赏
     */
    private void sendReward(final String pay_channel, final float amount) {
        int courierId;
        try {
            // The peer id must parse as an int. Otherwise the user sees "用户不存在" (user does not
            // exist) and no request is made.
            courierId = Integer.valueOf(toChatUsername);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Tips.tipShort("用户不存在");
            return;
        }

        NetApi.reward(courierId, pay_channel, amount, new BaseFDHandler<AddPayBean>(activity) {

            // Set in onHttpStart and dismissed in both onFailure and onBeforeHandleResult, so the
            // spinner closes on either path.
            ProgressDialog progressDialog;

            @Override
            protected String setHttpTaskName() {
                return "发红包打赏";
            }

            @Override
            protected void onSuccess(AddPayBean response, String rawJsonResponse) {
                // A wallet payment completes server-side and is reported straight to the activity.
                // For alipay or wx, the returned charge is handed on to finish the payment, and
                // this is skipped when data is null. Any other channel does nothing.
                switch (pay_channel) {
                    case "wallet":
                        activity.onPayRewardSuccess(amount);
                        break;
                    case "alipay":
                    case "wx":
                        if (response.getData() != null) {
                            activity.sendPayment(response.getData().getCharge(), amount);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(context);
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }
        });

    }
}
