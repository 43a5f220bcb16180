/*
 * Drives a password-reset screen: the user enters a phone number, asks for a code by SMS (after
 * filling the image code) or by voice call, then submits that code with a new password. Both code
 * requests, on success, start the same 60-second MyCount timer and set countDowning, which blocks
 * further requests until onFinish clears it. The reset request goes through the inherited
 * mJsonHandler, so its dialog and result come back through onHttpStart,
 * onBeforeHandleSuccessResult, onSuccess and onFailure here. The timer is cancelled when the view
 * is destroyed and after a successful reset, so it stops writing to the views.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.fragment.login.ImageVerifyLayout;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.ResUtil;

/**
 * 忘记密码
 *
 */
public class FindPasswordFragment extends BaseHaveHandlerFragment<SimpleResultBean> {
    public static String TITLE = "忘记密码";

    private View rootView;
    private EditText et_tel;
    private EditText et_msg;
    private EditText et_pwd;
    private TextView btn_getmsg;
    private TextView tv_voice_msg;
    private ImageVerifyLayout imgVerifyLayout;
    private MyCount myCount;
    /**
     * True from a successful code request until MyCount.onFinish; while true, both request buttons
     * return without doing anything.
     */
    private boolean countDowning;
    private ProgressDialog progressDialog;
    /**
     * Pin type values for getSmsCodeV1_2; only PIN_TYPE_VOICE is sent in this class.
     */
    public static final int PIN_TYPE_SMS=0;
    public static final int PIN_TYPE_VOICE=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(mActivity, R.layout.fragment_find_password,
                null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set rootView, because initView looks up every field from it
        // and registers this fragment as the click listener.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so they no longer update views of a destroyed layout.
        if (myCount != null)
            myCount.cancel();//销毁计时器
    }

    @Override
    protected void initView() {
        btn_getmsg = (TextView) rootView.findViewById(R.id.btn_getmsg);
        btn_getmsg.setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

        et_tel = (EditText) rootView.findViewById(R.id.et_tel);
        et_msg = (EditText) rootView.findViewById(R.id.et_msg);
        et_pwd = (EditText) rootView.findViewById(R.id.et_pwd);
        imgVerifyLayout = (ImageVerifyLayout) rootView
                .findViewById(R.id.img_verify_layout);
        tv_voice_msg=(TextView)rootView.findViewById(R.id.tv_voice_msg);
        tv_voice_msg.setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmsg:
                // Taps during a countdown are ignored, so at most one code request runs per
                // 60-second window.
                if (countDowning)
                    return;
                String tel = et_tel.getText().toString();
                // Only a non-empty number of exactly 11 characters passes, and the image code must
                // also be filled before an SMS is requested.
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    if (TextUtils.isEmpty(imgVerifyLayout.getImageCode())) {
                        Tips.tipLong("请输入图片验证码");
                        return;
                    }
                    sendSmsCode(tel, imgVerifyLayout.getImageCode());
                } else
                    Tips.tipLong("请输入11位手机号");
                break;
            case R.id.btn_submit:
                findPassword();
                break;
            case R.id.tv_voice_msg:
                if (countDowning)
                    return;
                // Reuses the tel variable declared in the SMS case; a voice request needs no image
                // code.
                tel = et_tel.getText().toString();
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    sendVoiceCode(tel);
                } else
                    Tips.tipLong("请输入11位手机号");
                break;

        }

    }

    private void findPassword() {
        String tel = et_tel.getText().toString();
        // Accepts a number of 11 or more characters; empty input or anything shorter shows the
        // 11-digit prompt and stops.
        if (TextUtils.isEmpty(tel) || tel.length() < 11) {
            Tips.tipLong("请输入11位手机号");
            return;
        }
        String pin = et_msg.getText().toString();
        if (TextUtils.isEmpty(pin)) {
            Tips.tipLong("请输入验证码");
            return;
        }
        // Only the password is trimmed; the number and the code are sent exactly as typed.
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Tips.tipLong("请输入要设置的密码");
            return;
        }

        // The result comes back to this fragment's own callbacks through the handler from the base
        // class.
        NetApi.findPassword(tel, pin, pwd, mJsonHandler);

    }
    private void sendSmsCode(String mobile, String imageCode) {
        // The typed image code is sent together with imgVerifyLayout's current UUID.
        NetApi.getSmsCode(mobile, imageCode,
                imgVerifyLayout.getCurrentUUid(), new BaseFDHandler<SimpleResultBean>(mActivity) {
                    @Override
                    protected void onSuccess(SimpleResultBean response,
                                             String responseJson) {
                        Tips.tipLong("短信发送成功");
                        tv_voice_msg.setVisibility(View.VISIBLE);
                        // Shows the full period at once; MyCount then rewrites the label on each
                        // tick.
                        btn_getmsg.setText("60秒");
                        // Any earlier timer is cancelled before the field is replaced, so two
                        // timers never update the same views.
                        if (myCount != null)
                            myCount.cancel();
                        // 60000 ms in 1000 ms steps: with 45300 ms left a tick shows 45.
                        myCount = new MyCount(60000, 1000);
                        myCount.start();
                        countDowning = true;
                        tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
                    }

                });
    }

    private void sendVoiceCode(String mobile) {
        // Current time in whole seconds since the epoch, as text.
        String timeStampStr = String.valueOf(System.currentTimeMillis() / 1000l);
        // The third argument is the Base64 text, without line breaks, of the online config code
        // followed by the last four digits of the timestamp; a timestamp ending in 5678 adds
        // "5678". The full timestamp is also sent on its own.
        NetApi.getSmsCodeV1_2(mobile, 1 , Base64.encodeToString((OnlineConfigHelper.getOnlineConfigCcode()+ timeStampStr.substring(timeStampStr.length() - 4)).getBytes(),Base64.NO_WRAP), timeStampStr,PIN_TYPE_VOICE, new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected void onSuccess(SimpleResultBean response,
                                     String responseJson) {
                Tips.tipLong("语音验证请求成功");
                // Same success steps as the SMS path, so both kinds of request share one
                // countdown.
                tv_voice_msg.setVisibility(View.VISIBLE);
                btn_getmsg.setText("60秒");
                if (myCount != null)
                    myCount.cancel();
                myCount = new MyCount(60000, 1000);
                myCount.start();
                countDowning = true;
                tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
            }

        });
    }

    /**
     * Countdown for the code button label and the voice hint; as an inner class it reaches the
     * fragment's views and resets countDowning when done.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Returns the button to its idle look and allows new requests again.
            btn_getmsg.setText("获取验证码");
            btn_getmsg.setTextColor(getResources().getColor(R.color.white));
            btn_getmsg.setBackgroundResource(R.drawable.selector_bg_btn);
            countDowning=false;
            tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_blue));
            tv_voice_msg.setText("收不到验证码？来个语音验证吧");
        }

        /**
         * One builder is reused across ticks instead of allocating a new one each second.
         */
        private StringBuilder sb;

        @Override
        public void onTick(long millisUntilFinished) {
            // Created on the first tick, then cleared before each later use.
            if (sb == null)
                sb = new StringBuilder();
            else
                sb.delete(0, sb.length());
            // Integer division drops the remainder, so 59999 ms left shows 59.
            btn_getmsg.setText(sb.append(millisUntilFinished / 1000).append("秒").toString());
            btn_getmsg.setTextColor(getResources().getColor(R.color.black));
            btn_getmsg.setBackgroundResource(R.color.qf_bg_color_f2);

            // Cleared again so the hint text does not start with the button label.
            sb.delete(0, sb.length());
            sb.append("收不到验证码？");
            sb.append(millisUntilFinished / 1000);
            sb.append("秒后来个语音验证吧");
            tv_voice_msg.setText(sb.toString());
        }
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onHttpStart() {
        // Keeps the dialog returned by DialogHelper so the later callbacks can dismiss it.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, mActivity);
    }

    @Override
    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
        SimpleResultBean.DataEntity data = response.getData();
        // A response without data is ignored and the screen stays open.
        if (data == null) {
            return;
        }
        // Only status "ok" counts as success; any other status leaves the screen as it is.
        if ("ok".equals(data.getStatus())) {
            Tips.tipLong("密码设置成功");

            if (myCount != null)
                myCount.cancel();//销毁计时器
            // Closes the hosting activity, leaving the reset screen.
            mActivity.finish();
        }

    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        // Dismissed before the result is handled, so the dialog also closes when the status is not
        // "ok".
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
    }
}
