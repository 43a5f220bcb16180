/*
 * Shows an order notification message in the order bubble layouts and, on tap, may open the user's
 * order detail page for it. The order fields come from the pushOrderMessage object nested inside
 * the message's orderIdentifier attribute. Whether the detail page opens depends on a user_id
 * match or, when user_id is absent, on the message direction and the delivery status.
 */
package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * function : custom the view for message type of CHAT_ROW_TYPE_ORDER_RECEIVE
 */
public class OrderChatRow extends EaseChatRowText {


    public OrderChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_order_chat_row_receive : R.layout.chat_order_chat_row_send, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
    }


    @Override
    protected void onBubbleClick() {
        try {
            // If orderIdentifier, pushOrderMessage, order_id, ship_id or delivery_status is
            // missing, the outer catch ends the tap with nothing opened.
            JSONObject msgObj = message.getJSONObjectAttribute("orderIdentifier");
            msgObj = msgObj.getJSONObject("pushOrderMessage");
            String orderId = msgObj.getString("order_id");
            int shipId = msgObj.getInt("ship_id");
            int deliveryStatus = msgObj.getInt("delivery_status");
            Logger.d("order message : order id = " + orderId + " , ship_id = " + shipId + " , delivery status = " + deliveryStatus);

            try {
                int userId = msgObj.getInt("user_id");
                Logger.d("order message find the user_id = " + userId);
                // The page opens only for the user whose id is stored under user_id in prefs; a
                // user_id that is present but different opens nothing and does not reach the
                // fallback below.
                if (userId == PrefUtil.getInt("user_id")) {
                    // enter into person's order detail
                    FdUtils.startUserOrderDetail(context, orderId, shipId);
                }
            }catch (JSONException e) {
                Logger.e("order message cannot find key 'user_id'");
                // without a user_id: open the order detail for the sender, or for the receiver in certain delivery states
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    // For example, a received message with delivery_status 3 and no user_id opens
                    // the detail page, while one with status 1 does nothing.
                    if (deliveryStatus == 2 || deliveryStatus == 3 || deliveryStatus == 13){
                        FdUtils.startUserOrderDetail(context, orderId, shipId);
                    }
                }else if (message.direct == EMMessage.Direct.SEND) {
                    FdUtils.startUserOrderDetail(context, orderId, shipId);
                }
            }

        } catch (JSONException |EaseMobException e1) {
            e1.printStackTrace();
        }
    }

}
