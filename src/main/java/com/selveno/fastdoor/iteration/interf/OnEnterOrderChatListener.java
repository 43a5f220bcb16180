/*
 * Hooks for order chat: entering an order's chat through a ChatMessenger, supplying the notice
 * text, reacting to an added order, and placing a new order after a refund. Because the interface
 * extends Parcelable, an implementation can be put in an Intent or Bundle, so it must provide
 * writeToParcel, describeContents and a CREATOR.
 */
package com.selveno.fastdoor.iteration.interf;

import android.content.Context;
import android.os.Parcelable;

import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;

/**
 * OnEnterOrderChatListener
 */
public interface OnEnterOrderChatListener extends Parcelable{
    /**
     * 进入订单聊天
     * @param context
     */
    void onEnterOrderChat(Context context, ChatMessenger messenger);

    /**
     * 设置notice 信息
     * @return
     */
    CharSequence onSetNoteInfo();

    void onOrderAddSuccess(ChatMessenger messenger, ErrandsOrderBean bean);



    /**
     * 退款之后 继续下单
     * @param context
     * @param paymentQRCodeMode
     */
    void onClickPublishOrder(Context context, String paymentQRCodeMode);

}
