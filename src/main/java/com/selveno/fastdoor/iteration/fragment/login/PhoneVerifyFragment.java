/*
 * Phone login screen that requests a verification code by SMS or by voice, then passes the mobile
 * and the typed code to the host LoginActivity. The SMS request needs an 11-digit number and the
 * code from ImageVerifyLayout, sent with that layout's current id; the voice request needs only
 * the number. A successful request starts a 60-second MyCount timer. countDowning is set on
 * success and cleared in MyCount.onFinish, and it blocks both kinds of request while the timer
 * runs. onDestroyView stops the timer and resets the button texts before ButterKnife releases the
 * views.
 */
package com.selveno.fastdoor.iteration.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.fragment.BaseV5Fragment;
import com.selveno.fastdoor.iteration.fragment.FindPasswordFragment;
import com.selveno.fastdoor.iteration.fragment.SignupFragment;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.OnlineConfigHelper;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.AgreementLayout;
import com.selveno.fastdoor.module.user.act.LoginActivity;

/** 手机验证码界面 */
public class PhoneVerifyFragment extends BaseV5Fragment {
    /**
     * 手机验证码
     */
    public static final int PIN_TYPE_SMS = 0;
    /**
     * 语音验证码
     */
    public static final int PIN_TYPE_VOICE = 1;

    @BindView(R.id.img_verify_layout)
    ImageVerifyLayout imgVerifyLayout; // 图片验证码的边布局

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_msg)
    EditText etMsg;
    @BindView(R.id.btn_getmsg)
    TextView btnGetmsg;
    @BindView(R.id.tv_voice_msg)
    TextView tvVoiceMsg;
    @BindView(R.id.btn_reg)
    TextView btnReg;
    @BindView(R.id.tv_findpsd)
    TextView tvFindpsd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layout_agreement)
    AgreementLayout agreementLayout; // 用户协议 view

    /**
     * Only one timer is kept; each successful request cancels the old one before starting a new
     * one, so two timers never write to the button.
     */
    private MyCount myCount;
    Unbinder unbinder;

    /**
     * Set only by the voice-code click.
     */
    private String tel;

    @Override
    protected void onInitView(View rootView) {
        etTel.setText(PrefUtil.getString("mobile"));
        etTel.setSelection(etTel.length());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel does not call onFinish, so onFinish is called directly to restore the texts and
        // clear countDowning. It runs before unbind because it writes to bound views.
        if (myCount != null) {
            myCount.cancel();
            myCount.onFinish();
        }
        unbinder.unbind();
    }

    private boolean countDowning; // 是否正在倒计时
    @OnClick({R.id.btn_reg, R.id.btn_getmsg, R.id.tv_findpsd, R.id.btn_login})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmsg: // 获取短信
                // Ignored while the countdown runs, with no tip.
                if (countDowning) break;
                String phone = etTel.getText().toString();
                // Length is counted in characters, so any 11 characters pass; digits are not
                // checked here.
                if (TextUtils.isEmpty(phone)
                        || phone.length() != 11) {
                    Tips.tipLong("请输入11位手机号");
                    break;
                }
                if (TextUtils.isEmpty(imgVerifyLayout.getImageCode())){
                    Tips.tipLong("请输入图片验证码");
                    return;
                }
                // The typed image code is paired with the id of the image last loaded in
                // imgVerifyLayout, which sendSmsCode reads.
                sendSmsCode(phone,imgVerifyLayout.getImageCode());
                break;
            case R.id.btn_reg: // 注册
                Intent intent1 = new Intent(getActivity(), NewPageActivity.class);
                intent1.putExtra("intent_back", "注册");
                intent1.putExtra("fragmentName", SignupFragment.class.getName());
                // Started on the host activity with request code 100, so the result goes to that
                // activity.
                mActivity.startActivityForResult(intent1, 100);
                break;
            case R.id.tv_findpsd: // 找回密码
                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("intent_back", FindPasswordFragment.TITLE);
                intent.putExtra("fragmentName", FindPasswordFragment.class.getName());
                // Unlike the account screen, the host activity is not finished here, so going back
                // returns to this screen.
                startActivity(intent);
                break;
            case R.id.btn_login: // 登录
                InputTools.hideKeyboard(v);
                StatisticsHelper.onEvent(getActivity(), "login2");
                String mobile = etTel.getText().toString();
                // Login checks only that the mobile and code are non-empty, not the 11-character
                // rule used when requesting a code.
                if (TextUtils.isEmpty(mobile)) {
                    Tips.tipLong("手机号不能为空");
                    return;
                }
                String code = etMsg.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Tips.tipLong("验证码不能为空");
                    return;
                }
                if (!agreementLayout.isChecked()) // 用户协议是否被选中
                    return;
                LoginActivity loginActivity = (LoginActivity) getActivity();
                // The code path passes false as the third argument, where the password path of the
                // account screen passes true.
                if (loginActivity != null)
                    loginActivity.login(mobile, code, false);
                break;
        }
    }

    @OnClick(R.id.tv_voice_msg)
    public void onClick() {
        // Shares the countDowning guard with the SMS button, so neither request can be sent again
        // until the timer finishes.
        if (countDowning) return;
        tel = etTel.getText().toString();
        if (TextUtils.isEmpty(tel)
                || tel.length() != 11) {
            Tips.tipLong("请输入11位手机号");
            return;
        }
        // No image code is needed for the voice request.
        sendVoiceCode(tel);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String mobile,String imageCode) {
        NetApi.getSmsCode(mobile,imageCode,imgVerifyLayout.getCurrentUUid(),new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected void onSuccess(SimpleResultBean bean, String json) {
                Tips.tipLong("短信发送成功");
                // The voice option appears only after a code has been sent and stays grey until
                // MyCount.onFinish turns it blue again.
                tvVoiceMsg.setVisibility(View.VISIBLE);
                btnGetmsg.setText("60" + "秒");
                if (myCount != null)
                    myCount.cancel();
                myCount = new MyCount(60 * 1000, 1000);
                myCount.start();
                // countDowning becomes true only once the server answers, not when the button is
                // tapped.
                countDowning = true;
                tvVoiceMsg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
            }
        });
    }

    /**
     * 发送语音验证码，校验串由在线配置码和秒级时间戳后4位组成
     */
    private void sendVoiceCode(String mobile) {
        // Seconds since the epoch, a string of well over four digits whose last four change every
        // second; the same string is also sent as time.
        long currentTime = System.currentTimeMillis() / 1000;
        String time = String.valueOf(currentTime);
        // Example: if time ends in "5678", the bytes of the online config code followed by "5678"
        // are Base64-encoded without line breaks to form ak.
        String ak = Base64.encodeToString((OnlineConfigHelper.getOnlineConfigCcode() + time.substring(time.length() - 4)).getBytes(), Base64.NO_WRAP);
        // Passes PIN_TYPE_VOICE as the code type; the success handling matches sendSmsCode except
        // for the tip text.
        NetApi.getSmsCodeV1_2(mobile, PIN_TYPE_VOICE, ak, time, 1, new BaseFDHandler<SimpleResultBean>(mActivity) {
            @Override
            protected void onSuccess(SimpleResultBean bean, String json) {
                Tips.tipLong("语音验证请求成功");
                tvVoiceMsg.setVisibility(View.VISIBLE);
                btnGetmsg.setText("60" + "秒");
                if (myCount != null)
                    myCount.cancel();
                myCount = new MyCount(60 * 1000, 1000);
                myCount.start();
                countDowning = true;
                tvVoiceMsg.setTextColor(ResUtil.getColor(R.color.qf_light_gray_bc));
            }
        });
    }

    @Override
    protected Class setResponseClass() {
        return null;
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_log_phone;
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse, String json) {
    }

    /**
     * Countdown that shows the remaining seconds on the get-code button and in the voice prompt,
     * and restores both when it ends. As an inner class it writes the fragment's views and
     * countDowning directly.
     */
    public class MyCount extends CountDownTimer {
        /**
         * Reused across ticks to build both texts.
         */
        private StringBuilder sb;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetmsg.setText("获取验证码");
            // Restores the colour and background that onTick replaced while counting.
            btnGetmsg.setTextColor(getResources().getColor(R.color.white));
            btnGetmsg.setBackgroundResource(R.drawable.selector_bg_btn);
            tvVoiceMsg.setTextColor(ResUtil.getColor(R.color.qf_blue));
            tvVoiceMsg.setText("收不到验证码？来个语音验证吧");
            countDowning = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Created on the first tick and emptied on later ones.
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.delete(0, sb.length());
            }
            // Skips the update when the button field is null, as it is after unbind.
            if (btnGetmsg != null) {
                // Integer division drops the fraction: 59400 ms left shows "59秒".
                btnGetmsg.setText(sb.append(millisUntilFinished / 1000).append("秒").toString());
                btnGetmsg.setTextColor(getResources().getColor(R.color.black));
                btnGetmsg.setBackgroundResource(R.color.qf_bg_color_f2);
                // Emptied again so the same builder can compose the voice prompt.
                sb.delete(0, sb.length());
                sb.append("收不到验证码？").append(millisUntilFinished / 1000).append("秒后来个语音验证吧");
                tvVoiceMsg.setText(sb.toString());
            }
        }
    }
}
