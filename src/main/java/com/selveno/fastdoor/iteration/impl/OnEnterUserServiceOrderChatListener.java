/*
 * Handles order chat for a user service described by a UserServiceBean. That bean drives the note
 * text, the order page title and the data passed to the order form. Publishing is refused when no
 * bean is held. Otherwise it runs the same guarded version check as the agency listener, with
 * flagChecking blocking repeat taps until the handler's callbacks clear it. Parcelling writes the
 * bean and then the flag, and the Parcel constructor reads them back in that order.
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
import com.selveno.fastdoor.iteration.bean.UserServiceBean;
import com.selveno.fastdoor.iteration.fragment.PushServiceChatOrderFragment;
import com.selveno.fastdoor.iteration.huanxin.ChatMessenger;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;
import com.selveno.fastdoor.iteration.net.NetApi;

/**
 * 进入服务订单聊天监听器
 */
public class OnEnterUserServiceOrderChatListener implements OnEnterOrderChatListener {

    /**
     * May be null. In that case the note falls back to a default text and publishing is refused.
     */
    private UserServiceBean serviceBean;
    private boolean flagChecking;

    public OnEnterUserServiceOrderChatListener(UserServiceBean serviceBean) {
        this.serviceBean = serviceBean;
    }

    @Override
    public void onEnterOrderChat(Context context, ChatMessenger messenger) {
    }

    @Override
    public String onSetNoteInfo() {
        // With title "T", price 30 and price type "h", the note reads "T ￥30/h".
        return serviceBean == null ? "聊好了就下单" : serviceBean.getTitle() + " ￥" + serviceBean.getPrice() + "/" + serviceBean.getPrice_type();
    }

    @Override
    public void onClickPublishOrder(Context context, final String toChatUsername) {
        // This check comes before the flag, so a missing bean shows a toast on every tap and never
        // sets flagChecking.
        if (serviceBean == null) {
            Tips.tipLong("暂不能下单");
            return;
        }

        if (flagChecking) {
            return;
        }
        flagChecking = true;

        NetApi.checkCourierVersion(toChatUsername, new BaseFDHandler<CheckCourierVersionBean>(context) {
            @Override
            protected String setHttpTaskName() {
                return "检查对方骑士是否支持IM订单";
            }

            @Override
            protected Class<CheckCourierVersionBean> setResponseClass() {
                return CheckCourierVersionBean.class;
            }

            @Override
            protected void onSuccess(CheckCourierVersionBean response, String rawJsonResponse) {
                CheckCourierVersionBean.DataEntity data = response.getData();
                // A data result of 1 opens the service order form, titled with the service name.
                // Anything else shows the unsupported-version toast.
                if (data != null && data.getResult() == 1) {
                    Intent intent = new Intent(this.context, NewPageActivity.class);
                    intent.putExtra("intent_back", serviceBean.getTitle());
                    intent.putExtra("fragmentName", PushServiceChatOrderFragment.class.getName());
                    // The whole bean goes into the intent, so the form receives the same service
                    // details used for the note.
                    intent.putExtra("key_service_bean", serviceBean);
                    intent.putExtra("key_courier_id", toChatUsername);
                    intent.putExtra("key_courier_name", UserUtils.getUserInfo(toChatUsername).getNick());
                    Logger.d("go to publish order " + OnEnterUserServiceOrderChatListener.this.onSetNoteInfo());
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
        // Statuses 11 and 2 post a "sent, please view" message and 13 posts "confirmed, please
        // pay". Any other status posts nothing.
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bean is written first and then the flag byte. The Parcel constructor must read them
        // in this order, using UserServiceBean's class loader for the bean.
        dest.writeParcelable(this.serviceBean, flags);
        dest.writeByte(this.flagChecking ? (byte) 1 : (byte) 0);
    }

    protected OnEnterUserServiceOrderChatListener(Parcel in) {
        this.serviceBean = in.readParcelable(UserServiceBean.class.getClassLoader());
        this.flagChecking = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OnEnterUserServiceOrderChatListener> CREATOR = new Parcelable.Creator<OnEnterUserServiceOrderChatListener>() {
        @Override
        public OnEnterUserServiceOrderChatListener createFromParcel(Parcel source) {
            return new OnEnterUserServiceOrderChatListener(source);
        }

        @Override
        public OnEnterUserServiceOrderChatListener[] newArray(int size) {
            return new OnEnterUserServiceOrderChatListener[size];
        }
    };
}
