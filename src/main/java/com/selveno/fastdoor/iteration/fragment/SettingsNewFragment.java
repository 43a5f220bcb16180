/*
 * Shows checkbox preferences keyed "baidu", "meituan" and "eleme" for linking external order
 * accounts. After activity creation it fetches the bound platform codes and checks each box whose
 * code ("0", "1" or "2") appears, mirroring the result to PrefUtil under the "mobile"-prefixed
 * key. Checking "meituan" opens a web page for a result and vetoes the change; the returned "flag"
 * extra later decides the box. Unchecking any of the three sends a logout request with that
 * platform's code, and the response sets the box. mSelectedPreference ties the launched page to
 * its result and survives recreation through its key in the saved state.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.OutAccountBean;
import com.selveno.fastdoor.iteration.bean.OutAccountFlagBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;

import java.util.ArrayList;

/**
 * 添加第三方外卖账号
 */
public class SettingsNewFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String SPECIAL = "special";
    /**
     * Request codes accepted in onActivityResult; only REQ_MEITUAN is passed when launching in
     * this class.
     */
    private static final int REQ_BAIDU = 111;
    private static final int REQ_MEITUAN = 222;
    private static final int REQ_ELEME = 333;

    private ArrayList<String> data_flags;
    /**
     * Preference whose web flow is pending; saved by key in onSaveInstanceState and looked up
     * again in onCreate.
     */
    private Preference mSelectedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        addPreferencesFromResource(R.xml.advance_setting_other_account);
        if (savedInstanceState != null) {
            // Runs after addPreferencesFromResource so that findPreference can locate the restored
            // key among the inflated preferences.
            mSelectedPreference = findPreference(savedInstanceState.getString("selected_key", ""));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSelectedPreference != null) {
            outState.putString("selected_key", mSelectedPreference.getKey());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            if (lv != null) {
                lv.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceScreen ps = SettingsNewFragment.this.getPreferenceScreen();

        int count = ps.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = ps.getPreference(i);
            // Only direct children of the screen receive this listener.
            preference.setOnPreferenceChangeListener(this);
        }

        // Runs on every activity creation, so the boxes are re-synced with the server each time.
        getOutAccountFlag();
    }

    /**
     * 拦截美团界面checkbox的改变
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        String key = preference.getKey();
        try {
            boolean b = (Boolean) newValue;
            if (b) {
                if ("meituan".equals(key)) {
                    mSelectedPreference = preference;
                    // The cookie value comes from the first cookie pair: "a=b; c=d" splits on ";"
                    // to "a=b", then on "=" to "b", giving "...?cookie=b".
                    String url = NetHelper.getHostUrl() + "/flow/view/management/waimai_management?cookie=" + NetHelper.getCookie().split(";")[0].split("=")[1];
                    WebPageController controller1 = new WebPageController(
                            "美团外卖",
                            url,
                            true);
                    if (!TextUtils.isEmpty("美团外卖")) {
                        controller1.setNotOverrideTitle(true);
                    }
                    // Remembered before launching so onActivityResult knows which box the result
                    // applies to.
                    FdUtils.fragmentStartCommonWebForResult(SettingsNewFragment.this, controller1, REQ_MEITUAN);
                    ((CheckBoxPreference)preference).setChecked(false);
                    // Forcing the box unchecked and returning false rejects this change, so the
                    // box can only become checked through onActivityResult.
                    return false;
                }
            } else {
                key = preference.getKey();
                // Unchecking sends a logout carrying the platform code: "0" for baidu, "1" for
                // meituan, "2" for eleme, the same codes setMerchantPreferenceDefaultValues
                // matches.
                if ("baidu".equals(key)) {
                    NetApi.getOutLogout(new BaseFDHandler<BaseResponse>(getActivity()) {
                        @Override
                        protected void onSuccess(BaseResponse t, String rawJson) {
                            // Because onPreferenceChange returns true, the box already shows
                            // unchecked. A null body re-checks it, only respcd "0000" keeps it
                            // unchecked and stores false, and any other code re-checks it.
                            if (t == null) {
                                ((CheckBoxPreference)preference).setChecked(true);
                                return;
                            }
                            if ("0000".equals(t.getRespcd())) {
                                ((CheckBoxPreference)preference).setChecked(false);
                                PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), false);
                            } else {
                                ((CheckBoxPreference)preference).setChecked(true);
                            }
                        }

                        // These hooks are empty, so unbinding shows no progress dialog.
                        @Override
                        protected void onHttpStart() {

                        }

                        @Override
                        protected void onFailure() {

                        }

                        @Override
                        protected void onBeforeHandleResult() {

                        }

                        @Override
                        protected String setHttpTaskName() {
                            return "解绑外卖";
                        }

                    }, "0");
                } else if ("meituan".equals(key)) {
                    // Same handling as the baidu branch, with platform code "1".
                    NetApi.getOutLogout(new BaseFDHandler<BaseResponse>(getActivity()) {
                        @Override
                        protected void onSuccess(BaseResponse t, String rawJson) {
                            if (t == null) {
                                ((CheckBoxPreference)preference).setChecked(true);
                                return;
                            }
                            if ("0000".equals(t.getRespcd())) {
                                ((CheckBoxPreference)preference).setChecked(false);
                                PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), false);
                            } else {
                                ((CheckBoxPreference)preference).setChecked(true);
                            }
                        }

                        @Override
                        protected void onHttpStart() {

                        }

                        @Override
                        protected void onFailure() {

                        }

                        @Override
                        protected void onBeforeHandleResult() {

                        }

                        @Override
                        protected String setHttpTaskName() {
                            return "解绑外卖";
                        }

                    }, "1");
                } else if ("eleme".equals(key)) {
                    // Same handling as the baidu branch, with platform code "2".
                    NetApi.getOutLogout(new BaseFDHandler<BaseResponse>(getActivity()) {
                        @Override
                        protected void onSuccess(BaseResponse t, String rawJson) {
                            if (t == null) {
                                ((CheckBoxPreference)preference).setChecked(true);
                                return;
                            }
                            if ("0000".equals(t.getRespcd())) {
                                ((CheckBoxPreference)preference).setChecked(false);
                                PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), false);
                            } else {
                                ((CheckBoxPreference)preference).setChecked(true);
                            }
                        }

                        @Override
                        protected void onHttpStart() {

                        }

                        @Override
                        protected void onFailure() {

                        }

                        @Override
                        protected void onBeforeHandleResult() {

                        }

                        @Override
                        protected String setHttpTaskName() {
                            return "解绑外卖";
                        }

                    }, "2");
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached for every uncheck and for checking baidu or eleme. Those boxes change
        // immediately, and checking them sends no request and stores nothing here.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        if (resultCode == Activity.RESULT_OK && data != null && (
                requestCode == REQ_BAIDU ||
                requestCode == REQ_MEITUAN ||
                requestCode == REQ_ELEME)) {
            // A missing extra defaults to 0 and unchecks the box. Flag 1 checks it and stores
            // true, and any other value leaves the box as it is.
            int flag = data.getIntExtra("flag", 0);
            if (flag == 0) {
                ((CheckBoxPreference)mSelectedPreference).setChecked(false);
            } else if (flag == 1){
                ((CheckBoxPreference)mSelectedPreference).setChecked(true);
                PrefUtil.applyBoolean(PrefUtil.getString("mobile") + mSelectedPreference.getKey(), true);
            }
        }

    }

    /**
     * 获得已绑定的外卖
     */
    private void getOutAccountFlag() {

        NetApi.getOutAccountFlag(new BaseFDHandler<OutAccountFlagBean>(getActivity()) {
            private ProgressDialog progressDialog;

            @Override
            protected String setHttpTaskName() {
                return "获取已绑定的平台";
            }

            @Override
            protected void onSuccess(OutAccountFlagBean outAccountFlagBean, String rawJson) {
                // List of platform code strings; a null list leaves the boxes unchanged.
                data_flags = outAccountFlagBean.getData();
                if (data_flags == null) {
                    return;
                }
                setMerchantPreferenceDefaultValues(data_flags);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(SettingsNewFragment.this.getActivity());
            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }
        });

    }

    /**
     * 获得已绑定的外卖
     * */
    private void getOutAccountList() {

        // Every callback of this handler is empty, so the response changes no state and shows no
        // dialog.
        NetApi.getOutAccountList(new BaseFDHandler<OutAccountBean>(getActivity()) {
            @Override
            protected String setHttpTaskName() {
                return "获取已绑定的平台List";
            }

            @Override
            protected void onSuccess(OutAccountBean outAccountBean, String rawJson) {
            }

            @Override
            protected void onHttpStart() {
            }

            @Override
            protected void onFailure() {
            }

            @Override
            protected void onBeforeHandleResult() {
            }
        });

    }

    /**给商户设置一些默认值*/
    private void setMerchantPreferenceDefaultValues(ArrayList<String> data_flags) {

        // A box is checked when the list contains its code. For example, ["2"] checks eleme and
        // unchecks baidu and meituan. Preferences with any other key also get false and are cast
        // to CheckBoxPreference.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {

            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference == null) {
                continue;
            }
            boolean defValue = false;
            if ("baidu".equals(preference.getKey())) {
                for (String data_flag : data_flags) {
                    if ("0".equals(data_flag)) {
                        defValue = true;
                    }
                    // 百度外卖
                }
            } else if ("eleme".equals(preference.getKey())) {
                for (String data_flag : data_flags) {                   // 饿了么外卖
                    if ("2".equals(data_flag)) {
                        defValue = true;
                    }
                }
            } else if ("meituan".equals(preference.getKey())) {         // 美团外卖
                for (String data_flag : data_flags) {
                    if ("1".equals(data_flag)) {
                        defValue = true;
                    }
                }
            }
            ((CheckBoxPreference)preference).setChecked(defValue);
            // Overwrites the prefixed stored value so local storage matches the server list,
            // including writing false for platforms not returned.
            PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), defValue);
        }
    }

    public static SettingsNewFragment newInstance(int special) {
        SettingsNewFragment settingsFragment = new SettingsNewFragment();
        Bundle bundle = new Bundle();
        // The value is stored, but onCreate calls getArguments() without reading it, so it has no
        // effect on this screen.
        bundle.putInt(SPECIAL, special);
        settingsFragment.setArguments(bundle);
        return settingsFragment;
    }
}
