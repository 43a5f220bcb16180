/*
 * Handles order chat for agency orders. Entering the chat does nothing but log, and the note text
 * is fixed. Publishing first asks the server whether the peer courier's version supports IM
 * orders, then opens the order form page. A flag blocks repeat requests while one is in flight and
 * is cleared by the handler's callbacks. After an order is added, a status-specific message is
 * posted to the chat. The class is Parcelable and writes only that flag.
 */
package com.selveno.fastdoor.iteration.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CheckCourierVersionBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.fragment.PushAgencyOrderFragment;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;
import com.selveno.fastdoor.iteration.net.NetApi;

/**
 * 进入订单聊天监听器
 */
public class OnEnterAgencyOrderChatListener implements OnEnterOrderChatListener {

    /**
     * True while a version check is in flight. It is set before the request and cleared in
     * onFailure and onBeforeHandleResult.
     */
    private boolean flagChecking;

    @Override
    public void onEnterOrderChat(Context context, ChatMessenger messenger) {
        Logger.d("on enter order chat do nothing ... ");
    }

    @Override
    public String onSetNoteInfo() {
        return "聊好了就下单";
    }

    @Override
    public void onClickPublishOrder(Context context, final String toChatUserId) {
        // A second tap during a pending check is ignored.
        if (flagChecking) {
            return;
        }
        flagChecking = true;

        NetApi.checkCourierVersion(toChatUserId, new BaseFDHandler<CheckCourierVersionBean>(context) {
            @Override
            protected String setHttpTaskName() {
                return "检查对方骑士是否支持IM订单";
            }

            @Override
            protected void onSuccess(CheckCourierVersionBean response, String rawJsonResponse) {
                CheckCourierVersionBean.DataEntity data = response.getData();
                // Only a data result of exactly 1 opens the form. A null data or any other result
                // shows "对方版本暂不支持下单" (the other side's version does not support ordering yet).
                if (data != null && data.getResult() == 1) {
                    Intent intent = new Intent(this.context, NewPageActivity.class);
                    intent.putExtra("intent_back", "填写订单内容");
                    intent.putExtra("fragmentName", PushAgencyOrderFragment.class.getName());
                    // key_from 1 is passed along with the peer's id and nickname to the order
                    // fragment.
                    intent.putExtra("key_from", 1);
                    intent.putExtra("key_courier_id", toChatUserId);
                    intent.putExtra("key_courier_name", UserUtils.getUserInfo(toChatUserId).getNick());
                    this.context.startActivity(intent);
                } else {
                    Tips.tipLong("对方版本暂不支持下单");
                }
            }

            @Override
            protected void onFailure() {
                flagChecking = false;
            }

            @Override
            protected void onBeforeHandleResult() {
                flagChecking = false;
            }
        });


    }

    @Override
    public void onOrderAddSuccess(ChatMessenger messenger, ErrandsOrderBean resultOrder) {
        if (resultOrder == null || messenger == null) {
            return;
        }

        String order_id = resultOrder.getOrder_id();
        int ship_id = resultOrder.getShip_id();
        int delivery_status = resultOrder.getDelivery_status();

        String orderNotePrefix = "";
        // Statuses 11 and 2 send "订单已发出，请查看" (order sent, please view), and 13 sends "订单已确认，请支付"
        // (order confirmed, please pay). Any other status returns without posting a message.
        switch (delivery_status) {
            case 11:
            case 2:
                orderNotePrefix = "订单已发出，请查看";
                break;
            case 13:
                orderNotePrefix = "订单已确认，请支付";
                break;
            default:
                return;
        }

        messenger.sendOrderMessage(orderNotePrefix, order_id, ship_id, delivery_status);
    }

    public OnEnterAgencyOrderChatListener() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte. The Parcel constructor reads it back in the same
        // position.
        dest.writeByte(this.flagChecking ? (byte) 1 : (byte) 0);
    }

    protected OnEnterAgencyOrderChatListener(Parcel in) {
        this.flagChecking = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OnEnterAgencyOrderChatListener> CREATOR = new Parcelable.Creator<OnEnterAgencyOrderChatListener>() {
        @Override
        public OnEnterAgencyOrderChatListener createFromParcel(Parcel source) {
            return new OnEnterAgencyOrderChatListener(source);
        }

        @Override
        public OnEnterAgencyOrderChatListener[] newArray(int size) {
            return new OnEnterAgencyOrderChatListener[size];
        }
    };
}
