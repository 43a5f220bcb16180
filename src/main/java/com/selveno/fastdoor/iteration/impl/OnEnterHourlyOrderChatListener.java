/*
 * Adds one step to the agency order-chat listener: entering the chat posts a resume message.
 * Everything else is inherited, including parcelling, where both writeToParcel and the Parcel
 * constructor delegate to the parent. It declares its own CREATOR so that unparcelling rebuilds
 * this subclass.
 */
package com.selveno.fastdoor.iteration.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;

/**
 * 进入钟点订单聊天监听器
 */
public class OnEnterHourlyOrderChatListener extends OnEnterAgencyOrderChatListener {

    @Override
    public void onEnterOrderChat(Context context, ChatMessenger messenger) {
        // Sent every time the chat is entered, with the prompt "点击查看我的简历" (click to view my
        // resume).
        messenger.sendResumeMessage("点击查看我的简历");
        Logger.d("send 点击查看我的简历");
    }

    public OnEnterHourlyOrderChatListener() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected OnEnterHourlyOrderChatListener(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<OnEnterHourlyOrderChatListener> CREATOR = new Parcelable.Creator<OnEnterHourlyOrderChatListener>() {
        @Override
        public OnEnterHourlyOrderChatListener createFromParcel(Parcel source) {
            return new OnEnterHourlyOrderChatListener(source);
        }

        @Override
        public OnEnterHourlyOrderChatListener[] newArray(int size) {
            return new OnEnterHourlyOrderChatListener[size];
        }
    };
}
