/*
 * Account login screen that checks a phone number and password and passes them to the host
 * LoginActivity. After a long press on the register link, it passes only the phone number for the
 * 隐身登录 path. The boolean flag is the state shared between the long-press listener and the login
 * click. The eye icon switches the password field between masked and visible input types.
 * ButterKnife binds the views in onCreateView and releases them in onDestroyView, and the register
 * and find-password links open NewPageActivity with the class name of the fragment to show.
 */
package com.selveno.fastdoor.iteration.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.LoginBean;
import com.selveno.fastdoor.iteration.fragment.BaseV5Fragment;
import com.selveno.fastdoor.iteration.fragment.FindPasswordFragment;
import com.selveno.fastdoor.iteration.fragment.SignupFragment;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.view.AgreementLayout;
import com.selveno.fastdoor.module.user.act.LoginActivity;

/** 账号登录界面 */
public class AccountLoginFragment extends BaseV5Fragment<LoginBean> {

    @BindView(R.id.tv_flag1)
    TextView tvFlag1;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.tv_flag2)
    TextView tvFlag2;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.btn_reg)
    TextView btnReg;
    @BindView(R.id.tv_findpsd)
    TextView tvFindpsd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.layout_agreement)
    AgreementLayout agreementLayout; // 用户协议 view
    /**
     * true means normal password login and false means 隐身登录; only a long press on the register
     * link flips it, and the login click reads it.
     */
    private boolean flag = true;

    Unbinder unbinder;

    @Override
    protected void onInitView(View rootView) {
        // The field starts masked. The eye toggle in onClick compares against this exact value, so
        // it must stay TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD for the first tap to reveal
        // the text.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Prefills the mobile saved in preferences and puts the cursor at its end.
        etTel.setText(PrefUtil.getString("mobile"));
        etTel.setSelection(etTel.length());

        // 彩蛋:隐身登录
        btnReg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tip names the mode being switched to, because flag flips after it: starting
                // from true it announces 隐身登录 and leaves flag false.
                if (flag) {
                    Tips.tipLong("彩蛋:已切换至隐身登录");
                } else {
                    Tips.tipLong("彩蛋:已切换至正常登录");
                }
                flag = !flag;
                // Returning true consumes the long press, so it is not also handled as a click
                // that opens registration.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can clear the view fields and click listeners
        // bound here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected Class setResponseClass() {
        return null;
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_log_account;
    }

    @Override
    protected void onSuccess(LoginBean response, String json) {
    }

    @OnClick({R.id.btn_reg, R.id.tv_findpsd, R.id.btn_login, R.id.iv_eye})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_eye: // 明文显示
                // Only the two exact values set by this fragment are recognised; any other input
                // type leaves the field and the icon unchanged.
                int inputType = etPwd.getInputType();
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    etPwd.setSelection(etPwd.getText().length());
                    ivEye.setImageResource(R.drawable.eye_open);
                } else if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPwd.setSelection(etPwd.getText().length());
                    ivEye.setImageResource(R.drawable.eye_close);
                }
                break;
            case R.id.btn_reg: // 注册
                Intent intent1 = new Intent(getActivity(), NewPageActivity.class);
                intent1.putExtra("intent_back", "注册");
                intent1.putExtra("fragmentName", SignupFragment.class.getName());
                // Started on the host activity with request code 100, so the result goes to that
                // activity's onActivityResult, not to this fragment.
                mActivity.startActivityForResult(intent1, 100);
                break;
            case R.id.tv_findpsd: // 找回密码
                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("intent_back", FindPasswordFragment.TITLE);
                intent.putExtra("fragmentName", FindPasswordFragment.class.getName());
                // The host activity is finished before the find-password page starts, so the login
                // screen is not left underneath it.
                getActivity().finish();
                startActivity(intent);
                break;
            case R.id.btn_login: // 登录
                InputTools.hideKeyboard(v);
                StatisticsHelper.onEvent(getActivity(), "login2");
                final String mobile = etTel.getText().toString();
                // Only emptiness is checked here, not length or format.
                if (TextUtils.isEmpty(mobile)) {
                    Tips.tipLong("手机号不能为空");
                    return;
                }
                if (flag) {
                    String password = etPwd.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Tips.tipLong("密码不能为空");
                        return;
                    }
                    // Example: "12345" has length 5 and is rejected; six or more characters pass.
                    if (password.length() < 6) {
                        Tips.tipLong("密码太短了，最少6位");
                        return;
                    }
                    // An unchecked agreement ends the click with no tip from this method.
                    if (!agreementLayout.isChecked()) // 用户协议是否被选中
                        return;
                    // The password path passes true as the third argument; the cast assumes the
                    // host is a LoginActivity.
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    if (loginActivity != null) {
                        loginActivity.login(mobile, password, true);
                    }
                } else {
                    // The 隐身登录 path sends only the mobile and skips the password and agreement
                    // checks.
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    if (loginActivity != null)
                        loginActivity.hideLogin(mobile);
                }
                break;
        }
    }
}
