/*
 * Binds the user's WeChat account through WeChat's OAuth flow and shows the account that is
 * already bound. Pressing submit shows a progress dialog, registers a broadcast receiver, creates
 * a fresh state string and sends an authorization request through the WeChat API. The receiver
 * rebuilds the auth response from the broadcast. When the state matches, it chains three requests:
 * code to access token, token to user info, then openid, nickname and head image URL to the server
 * through the inherited JSON handler. On success the screen switches to a confirmation view whose
 * button closes the activity, and onDestroy unregisters the receiver and closes the dialog.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AccountBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.WxAccessTokenBean;
import com.selveno.fastdoor.iteration.bean.WxUserInfo;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.JsonRequestListener;
import com.selveno.fastdoor.iteration.net.JsonResponse;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.volleyhttp.HttpError;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.security.SecureRandom;

/**
 * 绑定微信
 */
public class BindWxFragment extends BaseV5Fragment<SimpleResultBean> {
    public static final String TITLE = "绑定微信";
    public static final String KEY_WX = "key_wx";
    /**
     * Account from the host activity's intent; an existing binding is recognised by a non-empty
     * openid.
     */
    private AccountBean wxAccount;
    private ImageView ivPicture;
    private TextView tvNote;
    private BroadcastReceiver wxReceiver;
    /**
     * The state string sent with the latest request; a response is accepted only if its state
     * equals this.
     */
    private String state;
    private TextView tvWxName;
    private TextView tvSubmit;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxAccount = getActivity().getIntent().getParcelableExtra(KEY_WX);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only after the first submit press, so a screen closed without
        // binding has nothing to unregister.
        if (wxReceiver != null) {
            getActivity().unregisterReceiver(wxReceiver);
        }
        dismissDialogIfShowing();
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
        Tips.tipShort("绑定成功");
        // Switches the screen to its finished look: name hidden, picture back to wrap-content size
        // with a fixed image, note centered.
        tvWxName.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivPicture.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ivPicture.setLayoutParams(params);
        ivPicture.setImageResource(R.drawable.super_man);

        tvNote.setGravity(Gravity.CENTER);
        tvNote.setText("绑定微信成功");
        tvSubmit.setText("确定");
        // Any non-null tag makes the next submit click close the activity instead of starting
        // another authorization.
        tvSubmit.setTag(new Object());

        Intent intent = new Intent();
        intent.putExtra("key_need+refresh", true);
        // The result is set here, but the activity stays open until the user presses the button.
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        dismissDialogIfShowing();
    }

    @Override
    protected void onFailure() {
        dismissDialogIfShowing();
    }


    @Override
    protected void onInitView(View rootView) {
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        ivPicture = rootView.findViewById(R.id.iv_picture);
        tvNote = rootView.findViewById(R.id.tv_note);
        tvWxName = rootView.findViewById(R.id.tv_wx_name);

        // A missing account or an empty openid leaves the layout's default unbound view.
        if (wxAccount != null && !TextUtils.isEmpty(wxAccount.getOpenid())) {
            tvSubmit.setText("修改账户");
            tvWxName.setVisibility(View.VISIBLE);
            tvWxName.setText(wxAccount.getName());

            String wx_head = wxAccount.getWx_head();
            Logger.d("wx head : " + wx_head);
            if (!TextUtils.isEmpty(wx_head)) {
                // The head is shown as a circle in a 50dp square; without a head URL the picture
                // keeps its layout size.
                int dimension = DipUtils.dip2px(getActivity(), 50.0F);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivPicture.getLayoutParams();
                params.width = dimension;
                params.height = dimension;
                ivPicture.setLayoutParams(params);
                Glider.loadCircleHead(ivPicture, wx_head);
                Logger.d("display wx head : " + wx_head);
            }


        }
    }

    private void registerWxBroadcast() {
        // Repeated submit presses register only one receiver, which onDestroy then unregisters
        // once.
        if (wxReceiver != null) {
            return;
        }
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getBundleExtra("key_wx_result_bundle");
                // The response is rebuilt from the bundle carried under this key in the broadcast.
                SendAuth.Resp response = new SendAuth.Resp(bundle);
                handleWxResp(response);
            }
        };
        getActivity().registerReceiver(wxReceiver, new IntentFilter("fastdoor_action_wx_on_resp"));
    }

    private void handleWxResp(SendAuth.Resp response) {
        int errCode = response.errCode;
        Logger.d("errCode = " + errCode);
        switch (errCode) {
            case 0: // ok
                // Only a successful response with the same state moves on. The progress dialog
                // stays up for the following requests, which is why this path returns before the
                // dismiss at the end.
                if (!TextUtils.isEmpty(state) && state.equals(response.state)) {
                    Tips.tipShort("已授权，正在绑定...");
                    getWxAccessToken(response.code);
                    return;
                }
                Logger.d("state = " + state);
                Logger.d("resp.state = " + response.state);
                Logger.e("state is not equal.");
                Tips.tipShort("非法用户，禁止绑定");
                break;
            case -2: // user cancel
                Tips.tipShort("授权被取消");
                break;
            case -3: // sent failed
                Tips.tipShort("授权失败，请重试...");
                break;
            case -4: // auth denied
                Tips.tipShort("授权被拒绝");
                break;
            default:
                Tips.tipShort("授权遇到问题，请重试...");
                break;
        }
        // Reached by every outcome that does not proceed, including a state mismatch.
        dismissDialogIfShowing();
    }

    private void getWxAccessToken(String code) {
        NetApi.getWxAccessToken(code, new JsonRequestListener<WxAccessTokenBean>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public WxAccessTokenBean parseResponse(String responseJson) throws Throwable {
                Logger.d("getWxAccessToken - 微信返回");
                try {
                    // On malformed JSON the tip is shown and null is returned instead of throwing.
                    return mGson.fromJson(responseJson, WxAccessTokenBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Tips.tipLong("微信数据异常");
                    // 数据解析异常
                }
                return null;
            }

            @Override
            public void onSuccess(JsonResponse<WxAccessTokenBean> response) {
                if (response != null) {
                    // The token bean supplies both the access token and the openid for the user
                    // info call.
                    getWxUserinfo(response.model);
                } else {
                    Tips.tipLong("绑定遇到问题，请重试...");
                }
            }

            @Override
            public void onError(HttpError error) {
                error.printStackTrace();
                onHttpError();
            }
        });
    }

    /**
     * Shared by both WeChat requests: closes the dialog and reports a network problem.
     */
    private void onHttpError() {
        dismissDialogIfShowing();
        Tips.tipLong("网络异常，请检查网络");
    }

    private void getWxUserinfo(WxAccessTokenBean tokenBean) {
        NetApi.getWxUserinfo(tokenBean.getAccess_token(), tokenBean.getOpenid(), new JsonRequestListener<WxUserInfo>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public WxUserInfo parseResponse(String responseJson) throws Throwable {
                Logger.d("getWxUserinfo - 微信返回：" + responseJson);
                try {
                    return mGson.fromJson(responseJson, WxUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Tips.tipLong("微信数据异常");
                    // 数据解析异常
                }
                return null;
            }

            @Override
            public void onSuccess(JsonResponse<WxUserInfo> response) {
                if (response != null) {
                    bindOpenID(response.model);
                } else {
                    Tips.tipLong("绑定遇到问题，请重试...");
                }
            }

            @Override
            public void onError(HttpError error) {
                error.printStackTrace();
                onHttpError();
            }
        });
    }

    /**
     * Last step of the chain: sends openid, nickname and head image URL to the server with the
     * inherited mJsonHandler.
     */
    private void bindOpenID(WxUserInfo userInfo) {
        NetApi.bindWxOpenID(userInfo.getOpenid(), userInfo.getNickname(), userInfo.getHeadimgurl(), mJsonHandler);
    }

    private void dismissDialogIfShowing() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The tag is null until a bind succeeds, so the same button starts authorization
                // before and closes the screen after.
                if (v.getTag() == null) {
                    sendBindWxRequest();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    private void sendBindWxRequest() {
        // Shown first so it covers the whole chain of WeChat and server requests.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, getActivity());
        // Registered before the request is sent, so the broadcast carrying the reply is already
        // being listened for.
        registerWxBroadcast();
        // A new state on each press means a response to an older request no longer matches; for
        // example, user id 7 gives "com_selveno_fastdoor_7_" followed by 32 hex digits.
        state = "com_selveno_fastdoor_" + PrefUtil.getInt("user_id") + "_" + newStateNonce();
        SendAuth.Req req = new SendAuth.Req();
        // The user info scope is requested because the chain later fetches the nickname and head
        // image.
        req.scope = "snsapi_userinfo";
        req.state = state;
        FdCommon.getWxApi().sendReq(req);
    }

    private static String newStateNonce() {
        // 16 random bytes, printed as two lowercase hex digits each, give a 32-character string.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0–255, so -1 prints as "ff" rather than
            // a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_bind_wx;
    }

}
