package com.selveno.fastdoor.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huishunda.customer.wxapi.PaymentResultEvent;
import com.selveno.common.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the charge that the server created for an online channel (wx, alipay, upacp) in that
 * channel's pay app, and posts the outcome as a PaymentResultEvent: "success", "fail", "cancel"
 * or "invalid". The wallet and cash channels never come here: the server settles them.
 * <p>
 * Stand-in for the channels' pay apps and SDKs, which are not part of this build: billing is not
 * rebuilt here, so every charge of an online channel comes back unpaid, as "cancel". A charge that
 * names no online channel is a "fail".
 */
public final class WXPayUtility {

    private WXPayUtility() {
    }

    /**
     * The result is posted after the caller's current step, while the paying screen (subscribed
     * from onStart to onStop) is still in front.
     */
    public static void createPayment(Activity activity, String charge) {
        final String result = payCharge(charge);
        Logger.d("payment of charge " + charge + " : " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PaymentResultEvent(result));
            }
        });
    }

    private static String payCharge(String charge) {
        String channel = null;
        if (!TextUtils.isEmpty(charge)) {
            try {
                channel = new JSONObject(charge).optString("channel");
            } catch (JSONException e) {
                Logger.e("charge is not a json object: " + charge);
            }
        }
        if ("wx".equals(channel) || "alipay".equals(channel) || "upacp".equals(channel)) {
            return "cancel";
        }
        return "fail";
    }
}
