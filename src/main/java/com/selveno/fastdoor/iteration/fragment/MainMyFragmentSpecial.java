/*
 * Drives the account tab. It chooses a logged-in or logged-out header from the stored user_id,
 * fetches the user profile and the customer-service contact over the network, and routes taps on
 * the menu entries to wallet, bill, address, coupon, merchant, takeout and support pages. Profile
 * responses arrive in onSuccess, which writes courier, merchant, mobile and default-address values
 * into preferences and then redraws the header through showLoginedLayout, which reads those same
 * keys back. A broadcast receiver is registered on the host activity in onActivityCreated and
 * unregistered in onDestroy, and it switches the layout on login and logout actions. Merchant-only
 * entries first require merchant_status 1 and otherwise offer the merchant certification web page.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.BlackListActivity;
import com.selveno.fastdoor.iteration.activity.MainActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetCustomerServiceBean;
import com.selveno.fastdoor.iteration.bean.OutAccountFlagBean;
import com.selveno.fastdoor.iteration.bean.UserStatusBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.util.StatisticsHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.module.user.act.MoreActivity;
import com.easemob.easeui.utils.DrawableUtil;

import java.util.ArrayList;

/**
 * 我的
 */
public class MainMyFragmentSpecial extends BaseV5Fragment<UserStatusBean> {

    /**
     * Fallback customer-service id. setCustomerServiceDefault compares customerId against it, so
     * only a server-supplied id has its permanent conversation removed.
     */
    private static final int DEFAULT_SERVICE_ID = 888888;
    private static final String DEFAULT_SERVICE_NAME = "示例客服";
    /**
     * Request code passed to gotoSignupForResult by the register button and matched in
     * onActivityResult to reload the page after a successful signup.
     */
    public static final int REQUEST_CODE_SIGNUP = 17;
    /**
     * Header containers. showLoginedLayout and showNotLoginedLayout each make one of them VISIBLE
     * and the other GONE.
     */
    private LinearLayout llNotLoginedContainer;
    private LinearLayout rlLoginedContainer;
    private ImageView imgAvatar;
    private TextView tvNickname;
    private TextView tvMobile;
    /**
     * Filled and colored in showLoginedLayout, but set to GONE at the end of that method, so the
     * text is not shown after any header refresh.
     */
    private TextView tvCourierStatus;
    private TextView tvAuditStatus;
    /**
     * Visible only when the stored guarantee_status equals 1.
     */
    private TextView tvGuaranteeStatus;

    /**
     * Created once in initBroadcastReceiver and reused on later calls. onDestroy unregisters it
     * only when it is non-null.
     */
    private LoginStateChangedBroadcastReceiver mLoginStateChangedReceiver;
    /**
     * 扫描二维码
     */
    private String qrcode;
    /**
     * 微信openid
     */
    private String wx_openid;
    /**
     * 微信昵称
     */
    private String wx_name;
    /**
     * Customer-service contact. These fields start at the defaults, are replaced by
     * getCustomerService on success and are restored by setCustomerServiceDefault. customerMobile
     * is the number the phone-service entry dials.
     */
    private int customerId = DEFAULT_SERVICE_ID;
    private String customerName = DEFAULT_SERVICE_NAME;
    private String customerMobile = "4000000000";
    /**
     * Main-thread handler used to delay the switch to the home page after signup.
     */
    private Handler handler = FdCommon.getMainHandler();
    /**
     * Time in milliseconds when the app store was opened from the comment prompt. A value of 0
     * means there is no pending check, and onResume resets it to 0 after evaluating it.
     */
    private long goToCommentTimeStart;
    /**
     * 正在进行的任务数量
     */
    private int task_count = -1;

    /**
     * Takeout platform dialog. It is kept only while showing: showTakeOutDialog drops a
     * non-showing instance and dismissHeadImgDialog sets the field to null after dismissing it.
     */
    private Dialog order_dialog;
    /**
     * Lets the first hidden=true call of onHiddenChanged skip the page-end statistic. That call
     * clears the flag, so it never becomes true again.
     */
    private boolean isFirstLoad = true;
    /**
     * Registers the login/logout receiver and loads the customer-service contact once the host
     * activity exists, because both steps go through getActivity().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBroadcastReceiver();
        getCustomerService();
    }

    /**
     * Runs only while the tab is visible. It reloads the data, starts the my_page statistic and
     * resolves a pending app-store visit. Example: with the timer started at t, resuming at
     * t+12000 ms gives 12000 > 10000, so true is stored under the mobile plus
     * "_favourable_comment" (mobile "M" gives key "M_favourable_comment"). Resuming at t+8000
     * stores nothing. In both cases the start time is reset to 0, so only the first resume after
     * the visit counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            initData();
            StatisticsHelper.onPageStart("my_page");
            if (goToCommentTimeStart > 0) {
                if (System.currentTimeMillis() - goToCommentTimeStart > 10000) {
                    PrefUtil.applyBoolean(PrefUtil.getString("mobile") + "_favourable_comment", true);
                }
                goToCommentTimeStart = 0;
            }
        }
    }

    /**
     * Ends the my_page statistic only when the tab is visible, matching the start in onResume. A
     * hidden tab's page end is handled by onHiddenChanged instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isHidden()) {
            Logger.i("onPause MainMy - hidden");
        } else {
            Logger.i("onPause MainMy - show , count end");
            StatisticsHelper.onPageEnd("my_page");
        }
    }

    /**
     * Unregisters from the same activity the receiver was registered on in initBroadcastReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginStateChangedReceiver != null) getActivity().unregisterReceiver(mLoginStateChangedReceiver);
    }

    /**
     * Each time the tab is shown, reloads the data and starts the my_page statistic. On hide, the
     * first call only clears isFirstLoad without ending the statistic, and every later hide ends
     * it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
        if (hidden) {
            if (!isFirstLoad){
                StatisticsHelper.onPageEnd("my_page");
                Logger.i("onHiddenChanged MainMy - hidden , count end");
            }else {
                isFirstLoad = false;
            }
        } else {
            StatisticsHelper.onPageStart("my_page");
            Logger.i("onHiddenChanged MainMy - show , count start");
        }
    }

    /**
     * Restores the default contact. Removing the old conversation has to happen first, because the
     * check reads customerId before this method overwrites it with DEFAULT_SERVICE_ID.
     */
    private void setCustomerServiceDefault() {
        if (customerId != DEFAULT_SERVICE_ID) {
            FdCommon.removePermanentConversation(customerId + "");
        }
        this.customerId = DEFAULT_SERVICE_ID;
        customerName = DEFAULT_SERVICE_NAME;
        customerMobile = "4000000000";
    }

    /**
     * A stored user_id above 0 counts as logged in: the header is filled from preferences at once
     * and a profile request follows. An id of 0 or below shows the logged-out layout and makes no
     * network call.
     */
    @Override
    protected void initData() {
        if (PrefUtil.getInt("user_id") > 0) {
            showLoginedLayout();
            getUserStatus();
        } else {
            showNotLoginedLayout();
        }
    }

    /**
     * Requests the profile with the inherited mJsonHandler. The response type is UserStatusBean,
     * as returned by setResponseClass, which is the type onSuccess below receives.
     */
    private void getUserStatus() {
        NetApi.getUserProfile(mJsonHandler);
    }

    /**
     * Fills the header only from preferences. It is therefore shown immediately from cached values
     * and is called again by onSuccess once fresh values have been stored.
     */
    private void showLoginedLayout() {
        llNotLoginedContainer.setVisibility(View.GONE);
        rlLoginedContainer.setVisibility(View.VISIBLE);

        String avatarUrl = PrefUtil.getString("head_portrait_url");
        // An empty stored URL falls back to a default head image chosen by the stored user_gender.
        if (TextUtils.isEmpty(avatarUrl)) {
            displayDefaultAvatar();
        } else {
            Glider.loadCircleHead(imgAvatar, avatarUrl);
        }
        String nickname = PrefUtil.getString("user_nickname");
        // An empty stored nickname is replaced by a prompt asking the user to complete the
        // profile.
        if (TextUtils.isEmpty(nickname)) nickname = "请完善个人信息";
        tvNickname.setText(nickname);
        Logger.d("取出来了" + PrefUtil.getString("mobile"));
        tvMobile.setText(PrefUtil.getString("mobile"));

        // merchant_status 1 is checked first and takes priority over any courier status. Otherwise
        // courier_status 0 shows "未认证", 1 shows "认证中", and any other value, including 2, 3 and 4,
        // shows the real-name label.
        int courierStatus = PrefUtil.getInt("courier_status");
        int merchantStatus = PrefUtil.getInt("merchant_status");
        //商家
        if (merchantStatus == 1) {
            tvAuditStatus.setText("认证商家");
            tvAuditStatus.setTextColor(ResUtil.getColor(R.color.white));
            tvAuditStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.merchant_status, 0, 0, 0);

            tvCourierStatus.setVisibility(View.VISIBLE);
            // Courier label: 3 gives "暂停服务", 2 gives "正常服务", 4 gives "封禁中" and any other value
            // gives empty text. The background uses qf_text_bc for 3 and qf_yellow for every other
            // value.
            tvCourierStatus.setText(
                    courierStatus == 3 ? "暂停服务" :
                            courierStatus == 2 ? "正常服务" :
                                    (courierStatus == 4 ? "封禁中" : ""));
            tvCourierStatus.setBackgroundDrawable(
                    DrawableUtil.generateDrawable(
                            getActivity(),
                            courierStatus == 3 ? R.color.qf_text_bc : R.color.qf_yellow,
                            Integer.MAX_VALUE
                    )
            );

        } else if (courierStatus == 0) {
            //未认证
            tvAuditStatus.setText("未认证");
            tvAuditStatus.setTextColor(ResUtil.getColor(R.color.qf_49));
            tvAuditStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.renzheng2_my, 0, 0, 0);
            tvCourierStatus.setVisibility(View.GONE);
        } else if (courierStatus == 1) {
            // 审核中
            tvAuditStatus.setText("认证中");
            tvAuditStatus.setTextColor(ResUtil.getColor(R.color.qf_49));
            tvAuditStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.renzheng2_my, 0, 0, 0);
            tvCourierStatus.setVisibility(View.GONE);
        } else {
            //已通过认证
            String authName = PrefUtil.getString("authname");
            // With authname "Li" the label reads "实名(Li)". An empty name leaves only "实名".
            tvAuditStatus.setText(TextUtils.isEmpty(authName) ? "实名" : "实名(" + authName + ")");
            tvAuditStatus.setTextColor(ResUtil.getColor(R.color.white));
            tvAuditStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audit_white, 0, 0, 0);
            tvCourierStatus.setVisibility(View.VISIBLE);
            tvCourierStatus.setText(
                    courierStatus == 3 ? "暂停服务" :
                            courierStatus == 2 ? "正常服务" :
                                    (courierStatus == 4 ? "封禁中" : ""));
            tvCourierStatus.setBackgroundDrawable(
                    DrawableUtil.generateDrawable(
                            getActivity(),
                            courierStatus == 3 ? R.color.qf_text_bc : R.color.qf_yellow,
                            Integer.MAX_VALUE
                    )
            );
        }

        // 骑手状态始终隐藏
        tvCourierStatus.setVisibility(View.GONE);
        // Shown only for guarantee_status 1. Any other stored value, including a missing key read
        // as whatever PrefUtil returns by default, hides it.
        tvGuaranteeStatus.setVisibility(PrefUtil.getInt("guarantee_status") == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows only the login/register container. The logged-in views keep their last content but are
     * hidden.
     */
    private void showNotLoginedLayout() {
        llNotLoginedContainer.setVisibility(View.VISIBLE);
        rlLoginedContainer.setVisibility(View.GONE);
    }

    /**
     * Uses FdUtils.getGenderDefaultHead with the stored user_gender value as the avatar source.
     */
    private void displayDefaultAvatar() {
        int gender = PrefUtil.getInt("user_gender");
        Glider.loadCircleHead(imgAvatar, FdUtils.getGenderDefaultHead(gender));
    }

    /**
     * Binds the header views and makes this fragment the click listener for every menu entry, then
     * resizes the three grid containers to one shared height.
     */
    @Override
    protected void onInitView(View rootView) {
        llNotLoginedContainer = (LinearLayout) rootView.findViewById(R.id.ll_not_logined_container);
        tvCourierStatus = (TextView) rootView.findViewById(R.id.tv_courier_status);

        rootView.findViewById(R.id.tv_reg).setOnClickListener(this);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);

        rlLoginedContainer = (LinearLayout) rootView.findViewById(R.id.rl_logined_container);
        rootView.findViewById(R.id.rl_logined_user_info).setOnClickListener(this);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        tvNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        tvMobile = (TextView) rootView.findViewById(R.id.tv_mobile);
        tvAuditStatus = (TextView) rootView.findViewById(R.id.tv_audit_status);
        tvGuaranteeStatus = (TextView) rootView.findViewById(R.id.tv_guarantee_status);
        rootView.findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_bill).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_address).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_auth).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_out_order).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_receipt).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_advanced_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_blacklist).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_phone_service).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_custom_service).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_invite).setOnClickListener(this);
        // The height is a quarter of the screen width less 1.5 dp. On a 1080 px wide screen where
        // 1.5 dp converts to 5 px, (1080 - 5) / 4f = 268.75, which the int cast truncates to 268
        // px.
        int theSize = (int) ((DipUtils.getScreenWidth(getActivity()) - DipUtils.dip2px(getActivity(), 1.5f)) / 4f);
        setChildViewSquare(theSize, rootView.findViewById(R.id.ll_buyer_container));
        setChildViewSquare(theSize, rootView.findViewById(R.id.ll_buy_row2));
        setChildViewSquare(theSize, rootView.findViewById(R.id.ll_others_container));
    }

    /**
     * Replaces the view's layout params with full width and the given height. This happens only
     * when the parent is a LinearLayout, so the params type matches the parent; any other view
     * keeps its current size.
     */
    private void setChildViewSquare(int squareLength, View v) {
        if (v.getParent() instanceof LinearLayout) {
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, squareLength));
        }
    }

    /**
     * Most entries call checkLogin first and return when it reports false. The personal info,
     * register, login, blacklist, phone service, more and invite entries skip that check. Pages
     * are opened through NewPageActivity with a fragment class name under fragmentName and a title
     * under intent_back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_logined_user_info:
                Intent personIntent = new Intent(getActivity(), NewPageActivity.class);
                personIntent.putExtra("intent_back", "个人信息");
                personIntent.putExtra("fragmentName", CustomerFragment.class.getName());
                startActivity(personIntent);
                break;
            case R.id.tv_reg:
                gotoSignupForResult(REQUEST_CODE_SIGNUP);
                break;
            case R.id.tv_login:
                goToLogin();
                break;
            case R.id.tv_my_wallet://我的钱包
                if (!checkLogin()) return;
                Intent walletIntent = new Intent(getActivity(), NewPageActivity.class);
                walletIntent.putExtra("intent_back", "我的钱包");
                walletIntent.putExtra("fragmentName", MyWalletFragment.class.getName());
                startActivity(walletIntent);
                break;
            case R.id.tv_my_bill://账单
                if (!checkLogin()) return;
                Intent billIntent = new Intent(mActivity, NewPageActivity.class);
                billIntent.putExtra("intent_back", "账单");
                billIntent.putExtra("intent_show_right", true);
                billIntent.putExtra("fragmentName", BillHistoryFragment.class.getName());
                startActivity(billIntent);
                break;
            case R.id.tv_my_address://我的地址
                if (!checkLogin()) return;
                Intent myAddressIntent = new Intent(getActivity(), NewPageActivity.class);
                myAddressIntent.putExtra("intent_back", "我的地址");
                myAddressIntent.putExtra("fragmentName", AddressesFragment.class.getName());
                startActivity(myAddressIntent);
                break;
            case R.id.tv_my_coupon://优惠券
                if (!checkLogin()) return;
                Intent couponIntent = new Intent(getActivity(), NewPageActivity.class);
                couponIntent.putExtra("intent_back", "优惠券");
                couponIntent.putExtra("key_from_my", true);
                couponIntent.putExtra("fragmentName", MyCouponFragmentNew.class.getName());
                startActivity(couponIntent);
                break;
            case R.id.tv_my_auth://商家认证
                if (!checkLogin()) return;
                // Builds the certification URL from the stored location_lat, location_lng and
                // mobile plus the first cookie's value. For a cookie "sid=abc; path=/", the part
                // before ";" is "sid=abc", and the part after "=" is "abc".
                String url = NetHelper.getHostUrl() + "/flow/view/merchant_exam?lat="
                        + PrefUtil.getFloat("location_lat") +
                        "&mobile=" + PrefUtil.getString("mobile") +
                        "&lng=" + PrefUtil.getFloat("location_lng") +
                        "&cookie=" + NetHelper.getCookie().split(";")[0].split("=")[1];
                WebPageController controller = new WebPageController("商家认证", url, true);
                if (!TextUtils.isEmpty("商家认证")) {
                    controller.setNotOverrideTitle(true);
                }
                FdUtils.fragmentStartCommonWeb(this, controller);
                break;
            case R.id.tv_my_out_order://设置外卖
                if (!checkLogin()) return;
                // Takeout requires merchant status 1. Non-merchants get the certification prompt
                // instead of the bound-platform query.
                if (isMerchant(PrefUtil.getInt("merchant_status"))) {
                    showOrderDialog();
                } else {
                    showGoAuthDialog();
                }
                break;
            case R.id.tv_my_receipt://商家收款
                if (!checkLogin()) return;
                // wx_openid stays null until onSuccess has received the profile's b section, so a
                // tap before that returns silently. An empty openid shows a tip and opens WeChat
                // binding. Otherwise the receipts history opens with key_which 4 and the WeChat
                // name.
                int merchant_status = PrefUtil.getInt("merchant_status");
                if (isMerchant(merchant_status)) {
                    String wx_openid = getWx_openid();
                    String wx_name = getWx_name();
                    if (wx_openid == null) return;

                    Intent receiptsIntent = new Intent(getActivity(), NewPageActivity.class);
                    if (TextUtils.isEmpty(wx_openid)) {
                        Tips.tipLong("请先绑定微信账户");
                        receiptsIntent.putExtra("intent_back", "绑定微信");
                        receiptsIntent.putExtra("fragmentName", BindWxFragment.class.getName());
                    } else {
                        receiptsIntent.putExtra("intent_show_right", true);
                        receiptsIntent.putExtra("intent_back", "收款记录");
                        receiptsIntent.putExtra("fragmentName", WalletHistoryFragment.class.getName());
                        receiptsIntent.putExtra("key_which", 4);receiptsIntent.putExtra("key_receivables_wx_name", wx_name);
                    }
                    startActivity(receiptsIntent);
                } else {
                    showGoAuthDialog();
                }
                break;
            case R.id.rl_my_advanced_setting:
                if (!checkLogin()) return;
                if (isMerchant(PrefUtil.getInt("merchant_status"))) {
                    Intent aascIntent = new Intent(getActivity(), NewPageActivity.class);
                    aascIntent.putExtra("fragmentName", AdvancedSettingFragment.class.getName());
                    aascIntent.putExtra("intent_back", "高级设置");
                    aascIntent.putExtra("key_special", 1);
                    startActivity(aascIntent);
                } else {
                    showGoAuthDialog();
                }
                break;
            case R.id.tv_my_blacklist://黑名单
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            case R.id.tv_my_phone_service://电话客服
                // Dials customerMobile, which holds the default number until getCustomerService
                // succeeds and again after setCustomerServiceDefault runs.
                FdUtils.call(getActivity(), customerMobile);
                break;
            case R.id.tv_my_custom_service://在线客服
                if (!checkLogin()) return;
                // Opens online service with the application context rather than the activity.
                FdCommon.goToSobot(mActivity.getApplicationContext());
                break;
            case R.id.tv_my_more://更多
                startActivity(new Intent(getActivity(), MoreActivity.class));
                break;
            case R.id.tv_my_invite://邀请有礼
                // Opens the invitation page with key_from set to 1.
                Intent receiptsIntent = new Intent(getActivity(), NewPageActivity.class);
                receiptsIntent.putExtra("intent_back", "邀请有礼");
                receiptsIntent.putExtra("fragmentName", GiftFromShareFragment.class.getName());
                receiptsIntent.putExtra("key_from", 1);
                startActivity(receiptsIntent);
                break;
        }
    }

    /**
     * The cancel button has no listener. The confirm button opens the merchant certification page
     * built the same way as the tv_my_auth entry, except that the location is read from the "lat"
     * and "lng" keys.
     */
    public void showGoAuthDialog() {
        DialogHelper.showWarningDialog(getActivity(),
                "提示", "请先进行商家认证", false, "取消", null, "去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = NetHelper.getHostUrl() + "/flow/view/merchant_exam?lat="
                                + PrefUtil.getFloat("lat") +
                                "&mobile=" + PrefUtil.getString("mobile") +
                                "&lng=" + PrefUtil.getFloat("lng") +
                                "&cookie=" + NetHelper.getCookie().split(";")[0].split("=")[1];
                        WebPageController controller = new WebPageController("商家认证", url, true);
                        if (!TextUtils.isEmpty("商家认证")) {
                            controller.setNotOverrideTitle(true);
                        }
                        FdUtils.fragmentStartCommonWeb(MainMyFragmentSpecial.this, controller);
                    }
                });
    }

    /**
     * Any result other than RESULT_OK is ignored. Only REQUEST_CODE_SIGNUP is handled: it reloads
     * the header, and if the result asks for key_goto_publish and the host is MainActivity, it
     * switches to the home page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SIGNUP:
                initData();
                if (data != null && data.getBooleanExtra("key_goto_publish", false)
                        && getActivity() instanceof MainActivity) {
                    // Posted to the main handler with a 300 ms delay, so showHomePage runs after
                    // this callback has returned instead of inside it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity ftA = (MainActivity) getActivity();
                            ftA.showHomePage();
                        }
                    }, 300);
                }
                break;
        }
    }

    /**
     * Tells the base class to parse profile responses into UserStatusBean for onSuccess.
     */
    @Override
    protected Class<UserStatusBean> setResponseClass() {
        return UserStatusBean.class;
    }

    /**
     * A response without data leaves preferences and the header untouched. The c, m and b sections
     * are each handled only when present, so a missing section keeps the values stored earlier.
     * The header is redrawn at the end from preferences.
     */
    @Override
    protected void onSuccess(UserStatusBean response, String rawJsonResponse) {
        UserStatusBean.UserStatus data = response.getData();
        if (data == null) {
            return;
        }
        //骑手数据
        if (data.c != null) {
            // Courier status, guarantee status, training status and name are stored for
            // showLoginedLayout to read. The QR value and task count are kept only in fields, and
            // task_count changes from -1 only here.
            int c_s = data.c.c_s;
            PrefUtil.editor()
                    .putInt("courier_status", c_s)
                    .putInt("guarantee_status", data.c.g_s)
                    .putInt("train_status", data.c.t_s)
                    .putString("authname", data.c.name)
                    .apply();
            qrcode = data.c.qr;
            task_count = data.c.c_count;
        }
        //商家数据
        if (data.m != null) {
            // Stores merchant_status, which showLoginedLayout and the merchant-only entries in
            // onClick read, together with the category.
            int m_s = data.m.m_s;
            PrefUtil.editor()
                    .putInt("merchant_status", m_s)
                    .putString("category", data.m.cate)
                    .apply();
        }
        //用户数据
        if (data.b != null) {
            // The openid passes through FdUtils.nonNullString, while wx_name is stored as
            // received. The receipts entry depends on both.
            this.wx_openid = FdUtils.nonNullString(data.b.wx_openid);
            this.wx_name = data.b.wx_name;
            // 利用地址目录维护默认地址
            UserStatusBean.UserBStatus.AddressBean addr_d = data.b.addr_d;
            // One editor collects the mobile and, only when a default address is present, its
            // fields, and is saved once with apply. Without addr_d, earlier address keys remain
            // unchanged.
            SharedPreferences.Editor editor = PrefUtil.editor();
            editor.putString("mobile", data.b.mobile);
            if (addr_d != null) editor
                    .putString("def_mobile", addr_d.getMobile())
                    .putString("area", addr_d.getArea())
                    .putString("address_title", addr_d.getTitle())
                    .putFloat("default_lat", addr_d.getLatitude())
                    .putFloat("default_lng", addr_d.getLongitude())
                    .putString("address", addr_d.getAddress())
                    .putString("address_city", addr_d.getCity())
                    .putString("address_district", addr_d.getDistrict())
                    .putInt("address_group_id", addr_d.getGroup_id())
                    .putInt("address_id", addr_d.getAddress_id());
            editor.apply();
        }
        showLoginedLayout();
    }

    /**
     * Return the WeChat values last taken from the profile's b section. Both are null until such a
     * response arrives.
     */
    public String getWx_openid() {
        return wx_openid;
    }

    public String getWx_name() {
        return wx_name;
    }

    /**
     * A login action refreshes the header, the profile and the customer-service contact. A logout
     * action only switches to the logged-out layout and leaves the stored contact and fields as
     * they were. The filter built in initBroadcastReceiver admits only these two actions.
     */
    private class LoginStateChangedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("MainMyFragment receive broadcast :" + intent.getAction());
            switch (intent.getAction()) {
                case "fastdoor_action_login":
                    showLoginedLayout();
                    getUserStatus();
                    getCustomerService();
                    break;
                case "fastdoor_action_logout":
                    showNotLoginedLayout();
                    break;
            }
        }
    }

    /**
     * When the user is not logged in, no request is sent and the contact falls back to the
     * defaults. On success the server's id, name and mobile replace the fields. A missing outer or
     * inner data object leaves the previous contact in place.
     */
    private void getCustomerService() {
        if (!isLogined()) {
            Logger.e("is not login yet , skip get customer service info .");
            setCustomerServiceDefault();
            return;
        }
        NetApi.getCustomerService(new BaseFDHandler<GetCustomerServiceBean>(getActivity()) {
            @Override
            protected void onSuccess(GetCustomerServiceBean response, String rawJsonResponse) {
                GetCustomerServiceBean.DataEntity result = response.getData();
                if (result == null) return;
                GetCustomerServiceBean.CustomerServiceBean bean = result.getData();
                if (bean == null) return;

                customerId = bean.getCsid();
                customerName = bean.getName();
                customerMobile = bean.getMobile();

                // Looks up the stored user info for the new id. If its avatar is empty, updateUser
                // receives the fixed service image URL; otherwise it receives null for the avatar.
                String avatar = UserUtils.getUserInfo(customerId + "").getAvatar();
                FdUtils.updateUser(customerId + "", customerName, TextUtils.isEmpty(avatar) ? "https://img.example/kefu.png" : null);

                // Marks the service id's conversation as permanent. setCustomerServiceDefault
                // removes it again for non-default ids.
                FdCommon.addPermanentConversation(customerId + "");
            }

            @Override
            protected String setHttpTaskName() {
                return "getCustomerService - 获取客服信息";
            }
        });
    }

    /**
     * Reuses an existing receiver instance and registers it on the host activity for the login and
     * logout actions.
     */
    private void initBroadcastReceiver() {
        if (mLoginStateChangedReceiver == null) {
            mLoginStateChangedReceiver = new LoginStateChangedBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fastdoor_action_login");
        intentFilter.addAction("fastdoor_action_logout");
        getActivity().registerReceiver(mLoginStateChangedReceiver, intentFilter);
    }

    /**
     * 检测用户是否已评论过
     */
    private boolean checkFavourableComment() {
        // Reads the flag that onResume stores after an app-store visit lasting more than 10000 ms.
        // The key includes the current mobile, so each account has its own flag.
        return PrefUtil.getBoolean(PrefUtil.getString("mobile") + "_favourable_comment", false);
    }

    /**
     * Asks the server which takeout platforms are bound. A progress dialog is shown in onHttpStart
     * and dismissed in onBeforeHandleResult. The returned list then decides between a setup prompt
     * and the platform dialog.
     */
    private void showOrderDialog() {
        NetApi.getOutAccountFlag(new BaseFDHandler<OutAccountFlagBean>(getActivity()) {
            private ProgressDialog progressDialog;

            @Override
            protected void onSuccess(OutAccountFlagBean response, String rawJsonResponse) {
                if (response == null || response.getData() == null) {
                    Tips.tipShort("数据返回错误");
                    return;
                }
                ArrayList<String> data = response.getData();
                // An empty list means nothing is configured. Confirming the prompt opens advanced
                // settings with key_special 1, the same page as the rl_my_advanced_setting entry.
                if (data.isEmpty()) {
                    DialogHelper.showWarningDialog(MainMyFragmentSpecial.this.getActivity(), "配置", "您尚未配置外卖抓单，是否立即前往高级设置进行配置？", false, "取消", null, "配置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent aascIntent = new Intent(MainMyFragmentSpecial.this.getActivity(), NewPageActivity.class);
                            aascIntent.putExtra("fragmentName", AdvancedSettingFragment.class.getName());
                            aascIntent.putExtra("intent_back", "高级设置");
                            aascIntent.putExtra("key_special", 1);
                            MainMyFragmentSpecial.this.startActivity(aascIntent);
                        }
                    });
                } else {
                    // A non-empty list is passed on, and the dialog shows the eleme row only when
                    // the list contains "2".
                    MainMyFragmentSpecial.this.showTakeOutDialog(data);
                }
            }

            @Override
            protected void onHttpStart() {
                // The dialog is kept in a field so onBeforeHandleResult can dismiss it.
                progressDialog = DialogHelper.showProgressDialog(context, "正在查询绑定配置");
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected String setHttpTaskName() {
                return "获取已绑定的平台";
            }

        });
    }

    /**
     * Does nothing when the activity is gone or finishing. A dialog that still exists but is not
     * showing is dropped and rebuilt, so each new call reflects the latest platform list. A dialog
     * that is already showing is kept as it is.
     */
    private void showTakeOutDialog(final ArrayList<String> data) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (order_dialog != null && !order_dialog.isShowing()) order_dialog = null;
            if (order_dialog == null) {
                order_dialog = new Dialog(getActivity(), R.style.share_dialog);
                View view = View.inflate(getActivity(), R.layout.dialog_order_plate, null);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams
                        .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                Window window = order_dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.AnimBottom);
                }
                order_dialog.setContentView(view, p);
                view.findViewById(R.id.photo_other_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissHeadImgDialog();
                    }
                });
                // The meituan row is made visible and clickable whenever the dialog is built,
                // whatever the list holds. It opens the meituan order page with the cookie value
                // taken the same way as in the certification URL.
                View meituanView = view.findViewById(R.id.rl_meituan);
                meituanView.setVisibility(View.VISIBLE);
                meituanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebPageController controller = new WebPageController("美团外卖", NetHelper.getHostUrl() + "/flow/view/management/meituan_order?cookie=" + NetHelper.getCookie().split(";")[0].split("=")[1], true);
                        if (!TextUtils.isEmpty("美团外卖")) {
                            controller.setNotOverrideTitle(true);
                        }
                        FdUtils.startCommonWeb(getContext(), controller);
                        dismissHeadImgDialog();
                    }
                });
                View elemeView = view.findViewById(R.id.rl_eleme);
                // The eleme row appears only when the list has the entry "2". It opens the takeout
                // order list with pid "2".
                if (data.contains("2")) {
                    elemeView.setVisibility(View.VISIBLE);
                    elemeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent billIntent = new Intent(getActivity(), NewPageActivity.class);
                            billIntent.putExtra("intent_back", "外卖订单");
                            billIntent.putExtra("fragmentName", OutOrderListFragment.class.getName());
                            billIntent.putExtra("pid", "2");
                            startActivity(billIntent);
                            dismissHeadImgDialog();
                        }
                    });
                } else {
                    elemeView.setVisibility(View.GONE);
                }
                view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissHeadImgDialog();
                    }
                });
            }
            // Shows a freshly built dialog. A dialog that is already showing is left alone.
            if (order_dialog != null && !order_dialog.isShowing()) {
                order_dialog.show();
            }
        }
    }

    /**
     * Dismisses the dialog only while it is showing and then clears the field, so the next
     * showTakeOutDialog call builds a new one.
     */
    private void dismissHeadImgDialog() {
        if (order_dialog != null && order_dialog.isShowing()) {
            order_dialog.dismiss();
            order_dialog = null;
        }
    }

    /**
     * 去应用商店评论
     */
    private void showStartFavourableCommentDialog() {
        // Confirming opens the app store and records the current time. onResume later compares the
        // elapsed time with 10000 ms to decide whether to set the comment flag.
        DialogHelper.showWarningDialog(getActivity(), "解锁高级设置", "去应用商店给我们个评价吧！好评解锁高级设置哦！", true, "残忍拒绝", null, "现在就去", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAppStore();
                goToCommentTimeStart = System.currentTimeMillis();
            }
        });
    }

    private void startAppStore() {
        FdUtils.startAppStore(this);
    }

    /**
     * 【辅助方法】  判断是否已是商家
     */
    private boolean isMerchant(int merchant_status) {
        // Only status 1 counts as a merchant. Callers send every other value to showGoAuthDialog.
        return merchant_status == 1;
    }

    /**
     * Layout inflated by the base fragment. It must contain every view id looked up in onInitView.
     */
    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_main_my_special;
    }

    /**
     * Label the base class uses for the profile request made through mJsonHandler.
     */
    @Override
    protected String setHttpTaskName() {
        return "获取骑士状态信息";
    }

}
