/*
 * Receives WeChat SDK callbacks in a short-lived activity and relays them as broadcasts. onCreate
 * hands the launching intent to the shared API from FdCommon, which calls back onReq or onResp
 * with this activity as handler. Each callback writes the request or response into a Bundle under
 * "key_wx_result_bundle", broadcasts it under its own action and then finishes.
 */
package com.selveno.fastdoor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Logger.d("WXEntryActivity onCreate().");
		super.onCreate(savedInstanceState);
		FdCommon.getWxApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
        Logger.d("WXEntryActivity onReq() :" + baseReq);
        Intent intent = new Intent("fastdoor_action_wx_on_req");
        Bundle bundle = new Bundle();
        // toBundle copies the request's fields into a fresh bundle so receivers can rebuild it
        // without this activity.
        baseReq.toBundle(bundle);
        intent.putExtra("key_wx_result_bundle", bundle);
        sendBroadcast(intent);
        finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
        Logger.d("WXEntryActivity onResp() :" + baseResp);
        Intent intent = new Intent("fastdoor_action_wx_on_resp");
        Bundle bundle = new Bundle();
        baseResp.toBundle(bundle);
        intent.putExtra("key_wx_result_bundle", bundle);
        sendBroadcast(intent);
        finish();
	}

}
