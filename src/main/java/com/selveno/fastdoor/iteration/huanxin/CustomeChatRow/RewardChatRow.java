/*
 * Shows a red-packet message and, when it is tapped, pops up a read-only dialog with the packet
 * amount, an avatar and a caption naming who sent it. The amount comes from msg_ext.data.amount
 * when msg_ext.msg_type is 1; any other msg_type ends the tap with no dialog. The dialog's close
 * icon dismisses it through DialogHelper.
 */
package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function : custom the view for message type of CHAT_ROW_TYPE_REWARD_RECEIVE
 */
public class RewardChatRow extends EaseChatRowText {


    public RewardChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_reward_chat_row_receive : R.layout.chat_reward_chat_row_send, this);
    }

    @Override
    protected void onBubbleClick() {
        // Stays "0" if reading the ext data throws; in that case the dialog still opens and shows
        // 0.
        String redPacketAmount = "0";
        try {
            JSONObject msgExtObj = message.getJSONObjectAttribute("msg_ext");
            int type = msgExtObj.getInt("msg_type");
            // Type 1 is the red-packet ext type that FdCustomChatRowProvider routes to this row.
            if (type == 1) { // red packet
                JSONObject rewardObj = msgExtObj.getJSONObject("data");
                redPacketAmount = FdUtils.to2DecimalString(rewardObj.getDouble("amount"));

            }else{
                return;
            }
        } catch (EaseMobException | JSONException | NullPointerException e1) {
            e1.printStackTrace();
        }

        // Inflated without a parent view because it is handed whole to
        // DialogHelper.showCustomAlertDialog below.
        View view = View.inflate(context, R.layout.dialog_show_red_packet, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ImageView iv_head_send = (ImageView) view.findViewById(R.id.iv_head_send);
        EditText et_money = (EditText) view.findViewById(R.id.et_money);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tv_who_send = (TextView) view.findViewById(R.id.tv_who_send);
        // The amount field is display-only; disabling it stops the user from editing the value
        // shown.
        et_money.setEnabled(false);
        et_money.setText("" + redPacketAmount);

        // For a received packet the avatar and name are the sender's; for a sent one the avatar is
        // the current user's and the name is the current user's stored nickname.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            User user = UserUtils.getUserInfo(message.getFrom());
            Glider.loadCircleHead(iv_head_send, user.getAvatar());

            // The caption says the money was stored in the wallet, and the name line is the
            // sender's nick followed by a suffix meaning "'s red packet".
            tv_info.setText("已存入我的钱包");
            tv_who_send.setText(user.getNick() + "发的红包");
        }else if (message.direct == EMMessage.Direct.SEND) {
            User user = FdHxSdkHelper.getInstance().getCurrentUser();
            Glider.loadCircleHead(iv_head_send, user.getAvatar());
            // The caption says the packet was delivered.
            tv_info.setText("红包已送达");
            tv_who_send.setText(PrefUtil.getString("user_nickname") + "发的红包");
        }

        // Kept final so the close listener can dismiss this exact dialog.
        final AlertDialog loadingDialog = DialogHelper.showCustomAlertDialog(context, view);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss(loadingDialog);
            }
        });
    }

}
