/*
 * Stand-in for the old WeChat SDK (not served). Sign-in is a service that is not rebuilt here: the
 * stand-in WeChat app answers every sign-in request as refused (errCode -4, auth denied), through the
 * app's wxapi.WXEntryActivity as the real app would.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static final int ERR_AUTH_DENIED = -4;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWXAPI {
        private final Context mContext;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = ERR_AUTH_DENIED;
            resp.errStr = "auth denied";
            resp.transaction = req.transaction;
            resp.state = ((SendAuth.Req) req).state;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent().setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra("wx_resp", bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent == null ? null : intent.getBundleExtra("wx_resp");
            if (bundle == null) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(bundle));
            return true;
        }
    }
}
