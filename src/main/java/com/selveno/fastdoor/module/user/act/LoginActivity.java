/*
 * Login screen that sets up a tab pager from LoginAdapter and routes all button clicks through
 * onClick. After checking that the phone and password are filled in (password at least 6
 * characters), it sends a password login through NetApi. A successful reply stores the session
 * cookie and the user's account fields in preferences, logs into the chat SDK, binds a push alias
 * and broadcasts a login action. It then fetches the user profile to save the default address, and
 * closes with RESULT_OK. hideLogin runs the same request-and-store path from a phone number alone,
 * leaves out the chat and push steps, and marks hide_login true. A successful signup started from
 * here is passed straight back to this screen's caller.
 */
package com.selveno.fastdoor.module.user.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Merchant;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.LoginAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.LoginBean;
import com.selveno.fastdoor.iteration.bean.UserStatusBean;
import com.selveno.fastdoor.iteration.fragment.FindPasswordFragment;
import com.selveno.fastdoor.iteration.fragment.SignupFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Description : 登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText et_tel;
    private EditText et_pwd;
    private ImageView iv_eye;
    private ProgressDialog mProgressDialog;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.viewPage)
    ViewPager viewPage;
    /**
     * Intent extra flag. When it is true at launch, onCreate shows a notice that the account was
     * logged in on another device.
     */
    public static final String KEY_IS_HX_MANDATORY = "key_is_hx_mandatory";

    /**
     * Request code for the signup page. A RESULT_OK reply under this code closes this screen with
     * the same result.
     */
    public static final int REQUEST_CODE_SIGNUP = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isHxMandatory = intent.getBooleanExtra(KEY_IS_HX_MANDATORY, false);
        setContentView(R.layout.act_login);
        // ButterKnife fills tab and viewPage here, so this call must come after setContentView and
        // before those fields are used below.
        ButterKnife.bind(this);
        LoginAdapter adapter=new LoginAdapter(getSupportFragmentManager());
        viewPage.setAdapter(adapter);
        tab.setupWithViewPager(viewPage);
        // The activity itself is the click listener for every button, and onClick chooses the
        // action by view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_findpsd).setOnClickListener(this);
        initView();
        if (isHxMandatory) {
            DialogHelper.showSingleButtonDialog(this, "被踢下线", "你的账号在其他设备登录，如非本人操作，则你的密码可能已泄露，请修改密码。", "我知道了", false);
        }
    }

    @Override
    protected void initView() {
        // 填手机号
        et_tel = findViewById(R.id.et_tel);
        et_pwd = findViewById(R.id.et_pwd);
        // Pre-fills the phone last stored under mobile, which a successful login writes, and
        // places the cursor at the end of it.
        et_tel.setText(PrefUtil.getString("mobile"));
        et_tel.setSelection(et_tel.length());
       // 点击注册
        findViewById(R.id.btn_reg).setOnClickListener(this);

        iv_eye = findViewById(R.id.iv_eye);
        // The password field starts masked, matching the closed-eye icon set next.
        et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // 设置显示为关闭状态
        iv_eye.setImageResource(R.drawable.eye_close);
        iv_eye.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful signup is forwarded. Its data becomes this activity's result and the
        // login screen closes, so the caller gets the signup outcome directly. Other results leave
        // the screen open.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_SIGNUP) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg: // 注册
                Intent intent = new Intent(this, NewPageActivity.class);
                intent.putExtra("intent_back", "注册");
                intent.putExtra("fragmentName", SignupFragment.class.getName());
                startActivityForResult(intent, REQUEST_CODE_SIGNUP);
                break;
            case R.id.btn_login: // 登录
                InputTools.hideKeyboard(v);
                // Records a statistics event before validation. Checks then run in order and stop
                // at the first failure with a tip: empty phone, empty password, then a password
                // shorter than 6 characters. For example, a 5-character password stops here and
                // sends no request. The phone's format is not checked.
                StatisticsHelper.onEvent(this, "login2");
                String tel = et_tel.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    Tips.tipLong("手机号不能为空");
                    return;
                }
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Tips.tipLong("密码不能为空");
                    return;
                }

                if (pwd.length() < 6) {
                    Tips.tipLong("密码太短了，最少6位");
                    return;
                }
                // Always passes true for pwd_login, so this button only logs in by password.
                login(tel, pwd, true);
                break;
            case R.id.iv_eye: // 密码显示与隐藏
                // Switches on the raw input-type values 129 and 144 as they are. Any other value
                // leaves the field and the icon unchanged. After each switch the cursor is put
                // back at the end of the text.
                int inputType = et_pwd.getInputType();
                Logger.d("inputType = " + inputType);
                if (inputType == 129) {
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd.setSelection(et_pwd.getText().length());
                    iv_eye.setImageResource(R.drawable.eye_open);
                } else if (inputType == 144) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd.setSelection(et_pwd.getText().length());
                    iv_eye.setImageResource(R.drawable.eye_close);
                }
                break;
            case R.id.btn_back: // 返回按钮
                InputTools.hideKeyboard(v);
                finish();
                break;
            case R.id.tv_findpsd:
                // Password recovery is started without asking for a result, so returning from it
                // leaves this screen open.
                Intent intent1 = new Intent(this, NewPageActivity.class);
                intent1.putExtra("intent_back", FindPasswordFragment.TITLE);
                intent1.putExtra("fragmentName", FindPasswordFragment.class.getName());
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    /**
     * 登录
     */
    public void login(final String account, String pwd, boolean pwd_login) {
        // Sends the credentials through NetApi. The anonymous BaseFDHandler supplies the LoginBean
        // response type, the progress dialog, cookie capture and the storage done on success.
        NetApi.login(account, pwd, pwd_login, new BaseFDHandler<LoginBean>(this) {
            @Override
            protected Class<LoginBean> setResponseClass() {
                return LoginBean.class;
            }

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                // The session cookie is taken from the first header whose name matches Set-Cookie,
                // ignoring case, and handed to NetHelper. Only that one value is kept, and nothing
                // is stored if there is no such header.
                if (headers != null && headers.size() > 0) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                            Logger.d("登录得到Cookie: Set-Cookie");
                            NetHelper.setCookie(entry.getValue());
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onSuccessButNotOk(LoginBean response) {
                // A reply that parsed but was not OK only records a statistics event here. Nothing
                // is stored and the screen stays open.
                StatisticsHelper.onEvent(LoginActivity.this, "login3");
            }

            @Override
            protected void onHttpStart() {
                // The dialog is kept in a field so that the separate dismiss callback can reach
                // it.
                mProgressDialog = DialogHelper.showProgressDialog(LoginActivity.this, "正在登录...");
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(mProgressDialog);
            }

            @Override
            protected void onSuccess(LoginBean response, String rawJsonResponse) {
                LoginBean.LoginData data = response.getData();
                // With no data block, nothing is saved and the activity stays open.
                if (data == null) {
                    return;
                }
                // All login fields go into one editor and are written together by the apply() at
                // the end of the chain. The phone saved under mobile is the typed account, not a
                // value from the server.
                SharedPreferences.Editor editor = PrefUtil.editor();
                editor.putInt("user_id", data.getUser_id())
                        .putFloat("amount_sum_f", data.getAmount_sum_f())
                        .putString("mobile", account)
                        .putInt("courier_status", data.getCourier_status())
                        .putInt("merchant_status", data.getMerchant_status())
                        .putString("invite_code", data.getInvite_code())
                        .putInt("count", data.getCount());
                Merchant merchant_info = data.getMerchant_info();
                // Merchant fields are written only when the reply carries merchant info.
                // Otherwise, any merchant values saved by an earlier login stay as they were.
                if (merchant_info != null) {
                    editor.putString("supplier_name", merchant_info.getSupplier_name())
                            .putString("supplier_addr", merchant_info.getSupplier_addr())
                            .putString("supplier_mobile", merchant_info.getSupplier_mobile())
                            .putFloat("supplier_lat", merchant_info.getSupplier_lat())
                            .putFloat("supplier_lng", merchant_info.getSupplier_lng());
                }
                List<String> pay_channel = data.getPay_channel();
                if (pay_channel != null) {
                    // Stored as a set, so duplicate channels collapse into one and their order is
                    // not kept.
                    editor.putStringSet("pay_channel", new HashSet<>(pay_channel));
                }
                // Only the value 1 counts as having filled in personal info. 0 or any other value
                // gives false.
                boolean fillin_flag = data.getFillin_flag() == 1;
                editor.putString("head_portrait_url", data.getHead_portrait_url());
                editor.putString("user_nickname", data.getNickname());
                editor.putInt("user_gender", data.getGender());
                editor.putBoolean("fillin_flag", fillin_flag);
                editor.putString("name", data.getName());
                editor.putInt("courier_id", data.getCourier_id());
                editor.putString("spw", data.getSpw()).apply();
                Logger.d("login success , spw saved");
                // The chat display id is the real name when fillin_flag is true and the nickname
                // otherwise. For example, fillin_flag 0 uses getNickname(). The id is set before
                // the chat login that follows.
                String yourHXId = fillin_flag ? data.getName() : data.getNickname(); // 填了个人信息使用真实姓名，否则使用注册昵称
                FdHxSdkHelper.getInstance().setHXId(yourHXId); // 登陆成功，保存用户名
                Logger.d("login success , hx nickName = " + yourHXId);
                FdHxSdkHelper.getInstance().login(); // 登录环信账号
                FdUtils.tryBindAlias(); // 绑定推送别名
                // Other parts of the app can register for this action to react to a completed
                // login.
                sendBroadcast(new Intent("fastdoor_action_login")); // 发送登录成功广播
                Tips.tipShort("登录成功");
                // Writing false under hide_login marks this session as a password login. hideLogin
                // writes true instead.
                PrefUtil.applyBoolean("hide_login", false);
                //保存用户默认地址
                NetApi.getUserProfile(new BaseFDHandler<UserStatusBean>(LoginActivity.this) {
                    @Override
                    protected void onSuccess(UserStatusBean response, String responseJson) {
                        UserStatusBean.UserStatus data = response.getData();
                        // The default address is saved only when the profile has a b section. Its
                        // mobile value overwrites the login phone stored under mobile.
                        if (data.b != null) {
                            UserStatusBean.UserBStatus.AddressBean addr_d = data.b.addr_d;
                            Logger.d("profile存放成功");
                            String address = addr_d.getAddress();
                            String area = addr_d.getArea();
                            String mobile = data.b.mobile;
                            String title = addr_d.getTitle();
                            PrefUtil.editor().putString("def_mobile", addr_d.getMobile()).putString("mobile", mobile)
                                    .putString("area", area).putString("address_title", title)
                                    .putFloat("default_lat", addr_d.getLatitude())
                                    .putFloat("default_lng", addr_d.getLongitude()).putString("address", address)
                                    .putString("address_city", addr_d.getCity())
                                    .putString("address_district", addr_d.getDistrict())
                                    .putInt("address_group_id", addr_d.getGroup_id())
                                    .putInt("address_id", addr_d.getAddress_id()).apply();
                        }
                        // RESULT_OK is returned whether or not an address was saved.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            protected String setHttpTaskName() {
                return "登录";
            }
        });
    }

    /**
     * 隐藏登录
     */
    public void hideLogin(final String tel) {
        // Logs in by phone number alone, with the same cookie, dialog, statistics and storage
        // steps as login. It differs by not setting a chat id, not logging into chat, not binding
        // a push alias, and by writing hide_login as true.
        NetApi.hideLogin(tel, new BaseFDHandler<LoginBean>(this) {
            @Override
            protected Class<LoginBean> setResponseClass() {
                return LoginBean.class;
            }

            @Override
            protected void onHandleHeaders(Map<String, String> headers) {
                if (headers != null && headers.size() > 0) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                            Logger.d("登录得到Cookie: Set-Cookie");
                            NetHelper.setCookie(entry.getValue());
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onSuccessButNotOk(LoginBean response) {
                StatisticsHelper.onEvent(LoginActivity.this, "login3");
            }

            @Override
            protected void onHttpStart() {
                mProgressDialog = DialogHelper.showProgressDialog(LoginActivity.this, "正在登录...");
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(mProgressDialog);
            }

            @Override
            protected void onSuccess(LoginBean response, String rawJsonResponse) {
                LoginBean.LoginData data = response.getData();
                if (data == null) {
                    return;
                }
                SharedPreferences.Editor editor = PrefUtil.editor();
                editor.putInt("user_id", data.getUser_id())
                        .putFloat("amount_sum_f", data.getAmount_sum_f())
                        .putString("mobile", tel)
                        .putInt("courier_status", data.getCourier_status())
                        .putInt("merchant_status", data.getMerchant_status())
                        .putString("invite_code", data.getInvite_code())
                        .putInt("count", data.getCount());
                Merchant merchant_info = data.getMerchant_info();
                if (merchant_info != null) {
                    editor.putString("supplier_name", merchant_info.getSupplier_name())
                            .putString("supplier_addr", merchant_info.getSupplier_addr())
                            .putString("supplier_mobile", merchant_info.getSupplier_mobile())
                            .putFloat("supplier_lat", merchant_info.getSupplier_lat())
                            .putFloat("supplier_lng", merchant_info.getSupplier_lng());
                }
                List<String> pay_channel = data.getPay_channel();
                if (pay_channel != null) {
                    editor.putStringSet("pay_channel", new HashSet<>(pay_channel));
                }
                boolean fillin_flag = data.getFillin_flag() == 1;
                editor.putString("head_portrait_url", data.getHead_portrait_url());
                editor.putString("user_nickname", data.getNickname());
                editor.putInt("user_gender", data.getGender());
                editor.putBoolean("fillin_flag", fillin_flag);
                editor.putString("name", data.getName());
                editor.putInt("courier_id", data.getCourier_id());
                editor.putString("spw", data.getSpw()).apply();
                Logger.d("login success , spw saved");

                sendBroadcast(new Intent("fastdoor_action_login")); // 发送登录成功广播
                Tips.tipShort("登录成功");
                // true records that this session came from hideLogin rather than a password login.
                PrefUtil.applyBoolean("hide_login", true);
                NetApi.getUserProfile(new BaseFDHandler<UserStatusBean>(LoginActivity.this) {
                    @Override
                    protected void onSuccess(UserStatusBean response, String responseJson) {
                        UserStatusBean.UserStatus data = response.getData();
                        if (data.b != null) {
                            UserStatusBean.UserBStatus.AddressBean addr_d = data.b.addr_d;
                            Logger.d("profile存放成功");
                            String address = addr_d.getAddress();
                            String area = addr_d.getArea();
                            String mobile = data.b.mobile;
                            String title = addr_d.getTitle();
                            PrefUtil.editor().putString("def_mobile", addr_d.getMobile()).putString("mobile", mobile)
                                    .putString("area", area).putString("address_title", title)
                                    .putFloat("default_lat", addr_d.getLatitude())
                                    .putFloat("default_lng", addr_d.getLongitude()).putString("address", address)
                                    .putString("address_city", addr_d.getCity())
                                    .putString("address_district", addr_d.getDistrict())
                                    .putInt("address_group_id", addr_d.getGroup_id())
                                    .putInt("address_id", addr_d.getAddress_id()).apply();
                        }
                        // As in login, the screen closes with RESULT_OK only from this profile
                        // callback, after any default address has been written.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            protected String setHttpTaskName() {
                return "登录";
            }
        });
    }
}
