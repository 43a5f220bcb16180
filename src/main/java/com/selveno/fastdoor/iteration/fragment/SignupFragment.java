/*
 * Runs the phone sign-up screen. The user enters an 11-digit number and asks for an SMS code,
 * which needs an image code, or for a voice code. The user then submits the number, the code and a
 * password of at least six characters. A successful code request starts a 60-second MyCount timer,
 * and the countDowning flag that the timer clears on finish blocks both code buttons until then.
 * Submitting runs checkContent, which fills the mobile, pin and password fields that sendSignup
 * and onSuccess later read. The overridden callbacks for the signup reply show and dismiss the
 * progress dialog, keep the Set-Cookie header, save the user's data, log in through FdHxSdkHelper
 * and close the activity with RESULT_OK.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.SignupBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.fragment.login.ImageVerifyLayout;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.AgreementLayout;

import java.util.Iterator;
import java.util.Map;

public class SignupFragment extends BaseHaveHandlerFragment<SignupBean> {

    public static final String TITLE = "注册";
    /**
     * Result extra that onSuccess sets to true in the Intent handed back to the calling activity.
     */
    public static final String KEY_GOTO_PUBLISH = "key_goto_publish";

    private View rootView;
    private EditText et_tel;
    private EditText et_msg;
    private EditText et_pwd;
    private TextView btn_pin;

    private TextView tv_voice_msg;//语音验证

    private ProgressDialog progressDialog;

    /**
     * These three fields are set by checkContent and read by sendSignup, so checkContent must run
     * first; onSuccess saves mobile from here, not from the reply.
     */
    private String mobile;
    private String pin;
    private String password;

    /**
     * Only one timer is kept, and each successful code request cancels the old one first, so two
     * timers never update the same button.
     */
    private MyCount myCount;

    private ImageView iv_eye;
    private AgreementLayout agreementLayout;//注册协议选择布局

    private ImageVerifyLayout imgVerifyLayout;

    private boolean countDowning;//倒计时是否正在运行吗

    public static final int PIN_TYPE_SMS = 0;//验证码短信
    public static final int PIN_TYPE_VOICE = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so it is built once per fragment
        // instance; initView later runs findViewById again on that same view.
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_signup, null);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper.onEvent(mActivity, "signup1");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the countdown once the view is gone; onFinish resets the buttons and
        // countDowning, so a view made again takes the code taps.
        if (myCount != null) {
            myCount.cancel();
            myCount.onFinish();
        }
    }

    @Override
    protected void initView() {
        btn_pin = (TextView) rootView.findViewById(R.id.btn_getmsg);
        btn_pin.setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        et_tel = (EditText) rootView.findViewById(R.id.et_tel);
        et_msg = (EditText) rootView.findViewById(R.id.et_msg);
        et_pwd = (EditText) rootView.findViewById(R.id.et_pwd);
        imgVerifyLayout = (ImageVerifyLayout) rootView.findViewById(R.id.img_verify_layout);
        iv_eye = (ImageView) rootView.findViewById(R.id.iv_eye);
        // The password starts out visible, and the eye icon matches that. The toggle in onClick
        // only acts when the input type equals one of the two exact combinations used here.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        iv_eye.setImageResource(R.drawable.eye_open);
        iv_eye.setOnClickListener(this);

        agreementLayout = (AgreementLayout) rootView.findViewById(R.id.layout_agreement);
        tv_voice_msg = (TextView) rootView.findViewById(R.id.tv_voice_msg);
        tv_voice_msg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //上传设备ID
        NetApi.uploadDeviceId(new BaseFDHandler<SimpleResultBean>(getActivity()) {
            @Override
            protected void onHttpStart() {
                super.onHttpStart();
                DialogHelper.show(progressDialog);
            }

            @Override
            protected void onBeforeHandleResult() {
                super.onBeforeHandleResult();
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmsg:
                // A countdown is running, so a second request within the 60 seconds is ignored.
                if (countDowning) {
                    return;
                }
                String tel = et_tel.getText().toString();
                // The raw, untrimmed text must be exactly 11 characters long. For example,
                // "1381234567" (10 characters) shows the tip and sends nothing.
                if (TextUtils.isEmpty(tel) || tel.length() != 11) {
                    Tips.tipLong("请输入11位手机号");
                    return;
                } else {

                    // The SMS path needs the image code and sends it with the layout's current
                    // UUID; the voice path below needs neither.
                    if (TextUtils.isEmpty(imgVerifyLayout.getImageCode())) {
                        Tips.tipLong("请输入图片验证码");
                        return;
                    }
                    sendSmsCode(tel, imgVerifyLayout.getImageCode());
                }
                break;
            case R.id.btn_submit:
                if (checkContent()) {
                    InputTools.hideKeyboard(v);
                    sendSignup();
                }

                break;
            case R.id.iv_eye:
                // 输入文本框中文本的Type
                int textClass = et_pwd.getInputType();
                Logger.d("inputType = " + textClass);
                // Switches to hidden: the input type is set to a password variation, and the
                // cursor is moved to the end because changing the input type can reset the
                // selection.
                if (textClass == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // 选择状态 显示明文--设置为可见的密码
                    // 切换后将EditText光标置于末尾
                    CharSequence charSequence = et_pwd.getText();
                    et_pwd.setSelection(charSequence.length());
                    iv_eye.setImageResource(R.drawable.eye_open);
                } else if (textClass == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)){
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // 选择状态 显示密文--设置为不可见状态的密码
                    // 切换后将EditText光标置于末尾
                    CharSequence charSequence = et_pwd.getText();
                    et_pwd.setSelection(charSequence.length());
                    iv_eye.setImageResource(R.drawable.eye_close);
                }
                break;
            case R.id.tv_voice_msg://语音验证
                if (countDowning) {
                    return;
                }
                String voiceTel = et_tel.getText().toString();
                if (TextUtils.isEmpty(voiceTel) || voiceTel.length() != 11) {
                    Tips.tipLong("请输入11位手机号");
                    return;
                }
                sendVoiceCode(voiceTel);
                break;
        }
    }

    private void sendSignup() {
        // Sends the values that checkContent saved, not the live text, and passes mJsonHandler so
        // that this fragment's overridden callbacks handle the reply.
        NetApi.signup(mobile, password, pin, "", mJsonHandler);
    }

    private boolean checkContent() {
        mobile = et_tel.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            Tips.tipLong("请输入11位手机号");
            return false;
        }

        pin = et_msg.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            Tips.tipLong("验证码不能为空");
            return false;
        }

        password = et_pwd.getText().toString().trim();
        // The check runs after trimming, so "  12345 " becomes "12345" (5 characters) and is
        // rejected.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            Tips.tipLong("请输入6位以上密码");
            return false;
        }

        // An unchecked agreement also blocks submit, but no tip is shown here.
        if(!agreementLayout.isChecked()){
            return false;
        }
        return true;
    }

    /**
     * 向服务器请求验证码
     * @param tel
     */
    private void sendSmsCode(String tel, String verifyCode) {

        NetApi.getSmsCode(tel, verifyCode, imgVerifyLayout.getCurrentUUid(), new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                Tips.tipLong("短信发送成功");
                // The voice option becomes visible only after a code request succeeds; on failure
                // the buttons stay as they were and countDowning stays false.
                tv_voice_msg.setVisibility(View.VISIBLE);
                btn_pin.setText("60秒");
                if (myCount != null) {
                    myCount.cancel();
                }
                // The timer runs 60000 ms with 1000 ms ticks, so onTick shows about 59, 58 and so
                // on down, then onFinish restores the buttons.
                myCount = new MyCount(60000, 1000);// 开启倒计时
                myCount.start();
                countDowning = true;
                tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
            }
        });
    }


    /**
     * 请求语音验证码
     */
    private void sendVoiceCode(final String tel) {

        // The timestamp is in seconds, as a decimal string. The server receives it, and its last
        // four characters are also folded into ccode.
        String timeStamp = String.valueOf(System.currentTimeMillis()/ 1000);

        // 在线配置的 ccode 加上时间戳末4位，Base64 编码
        String privateeKeyStr = OnlineConfigHelper.getOnlineConfigCcode() + timeStamp.substring(timeStamp.length() - 4);
        String ccode = Base64.encodeToString((privateeKeyStr).getBytes(), Base64.NO_WRAP);
        final int appType = 1;
        NetApi.getSmsCodeV1_2(tel, appType, ccode, timeStamp,1, new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                Tips.tipLong("语音验证请求成功");
                tv_voice_msg.setVisibility(View.VISIBLE);
                btn_pin.setText("60秒");
                // Same countdown setup as the SMS success path, so either kind of code starts the
                // same shared 60-second lockout.
                if (myCount != null) {
                    myCount.cancel();
                }
                myCount = new MyCount(60000, 1000);// 开启倒计时
                myCount.start();
                countDowning = true;
                tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
            }
        });

    }

    @Override
    protected Class<SignupBean> setResponseClass() {
        return SignupBean.class;
    }

    @Override
    protected void onSuccess(SignupBean response, String rawJsonResponse) {
        SignupBean.DataEntity data = response.getData();
        // A reply with no data only logs an error; the screen stays open and nothing is saved.
        if (data == null) {
            Logger.e("signup response data is null");
            return;
        }
        // The user id, courier status and invite code come from the reply, while mobile is the
        // number the user typed. apply writes them asynchronously.
        PrefUtil.editor().putInt("courier_status", data.getCourier_status()).putInt("user_id", data.getUser_id())
                .putString("invite_code", data.getInvite_code())
                .putString("mobile", mobile)
                .apply();
        //在这里要登陆环信
        FdHxSdkHelper.getInstance().setHXId(data.getUser_id() + "");
        FdHxSdkHelper.getInstance().login();
        Intent intent = new Intent();
        intent.putExtra(KEY_GOTO_PUBLISH, true);
        // The caller receives RESULT_OK with KEY_GOTO_PUBLISH set to true. finish only schedules
        // closing, so the statistics event below still runs.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
        StatisticsHelper.onEvent(mActivity, "signup3");
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onHttpStart() {
        // The returned dialog is stored, so the success and failure callbacks dismiss the same
        // instance.
        progressDialog = DialogHelper.showProgressDialog(progressDialog, mActivity);
    }

    @Override
    protected void onHandleHeaders(Map<String, String> headers) {
        // Header names are compared case-insensitively. Only the first Set-Cookie value is passed
        // to NetHelper, because the loop stops there.
        if (headers != null && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> headerItr = headers.entrySet()
                    .iterator();
            while (headerItr.hasNext()) {
                Map.Entry<String, String> header = headerItr.next();
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    Logger.d("登录得到Cookie: Set-Cookie = " + header.getValue());
                    NetHelper.setCookie(header.getValue());
                    break;
                }
            }
        }
    }

    @Override
    protected String setHttpTaskName() {
        return TITLE;
    }

    /**
     * An inner class, so each tick writes straight to the fragment's btn_pin and tv_voice_msg
     * views.
     */
    public class MyCount extends CountDownTimer {
        private StringBuilder sb;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_pin.setText("获取验证码");
            btn_pin.setTextColor(getResources().getColor(R.color.white));
            btn_pin.setBackgroundResource(R.drawable.selector_bg_btn);
            //语音验证颜色
            tv_voice_msg.setTextColor(ResUtil.getColor(R.color.qf_blue));
            tv_voice_msg.setText("收不到验证码？来个语音验证吧");
            countDowning = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // One builder is created lazily and cleared before each use, then reused for both
            // texts on every tick.
            if (null == sb) {
                sb = new StringBuilder();
            } else {
                sb.delete(0, sb.length());
            }
            // Whole seconds are shown by dividing and truncating, for example 42700 ms left gives
            // "42秒".
            btn_pin.setText(sb.append(millisUntilFinished / 1000).append("秒").toString());
            btn_pin.setTextColor(getResources().getColor(R.color.black));
            btn_pin.setBackgroundResource(R.color.qf_bg_color_f2);
            // The builder is cleared again so the voice hint does not carry on after the button
            // text.
            sb.delete(0, sb.length());
            sb.append("收不到验证码？").append(millisUntilFinished / 1000).append("秒后来个语音验证吧");

            tv_voice_msg.setText(sb.toString());
        }
    }
}
