/*
 * Stand-in for the chinaums UnifyPay SDK (not served). Payment is billing, which is not rebuilt:
 * every request is answered unpaid, as cancelled by the payer ("1000"), on the main thread.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnifyPayPlugin {
    private static final String CANCELLED = "1000";
    private static UnifyPayPlugin sInstance;
    private UnifyPayListener mListener;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifyPayPlugin();
        }
        return sInstance;
    }

    public void setListener(UnifyPayListener listener) {
        mListener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final UnifyPayListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onResult(CANCELLED, "unpaid");
            }
        });
    }
}
