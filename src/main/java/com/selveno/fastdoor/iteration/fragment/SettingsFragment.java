/*
 * Shows a screen of checkbox preferences whose XML depends on the "special" argument: merchant
 * variant or courier variant. In merchant mode the activity-created step fetches the merchant
 * config over the network and checks the boxes from its two flags. It also writes each of those
 * values to PrefUtil under the stored "mobile" string plus the preference key. In courier mode it
 * restores the boxes from those prefixed keys instead. sendMerchantConfig posts two 1/0 flags and
 * closes the host activity on success. isMerchantConfigChanged compares stored values with the
 * fetched config, which stays null until a fetch succeeds.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.MerchantConfigBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * 高级设置（普通设置）
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Bundle key written by newInstance and read back in onCreate to choose the mode.
     */
    private static final String SPECIAL = "special";

    public static final int SPECIAL_COURIER = 0;
    public static final int SPECIAL_MERCHANT = 1;

    private int special; // 为0时不启用特制 为1时，具有特制的商户页面展示
    private MerchantConfigBean.MerchantConfig merchantConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments or a missing key default to 0 (SPECIAL_COURIER), so only an explicit
        // SPECIAL_MERCHANT selects the merchant XML.
        special = arguments != null ? arguments.getInt(SPECIAL, 0) : 0;
        addPreferencesFromResource(isMerchantSettings() ? R.xml.advance_setting_merchant : R.xml.advance_setting_courier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            if (lv != null) {
                // Zeroes all four paddings of the preference list; the null checks make this a
                // no-op when the view has no android.R.id.list child.
                lv.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PreferenceScreen ps = SettingsFragment.this.getPreferenceScreen();

        // Only direct children of the screen get the listener, so preferences nested inside a
        // category would not be persisted by onPreferenceChange.
        int count = ps.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = ps.getPreference(i);
            preference.setOnPreferenceChangeListener(this);
        }

        // 获取商户数据; 设置defaultValue
        if (isMerchantSettings()) {
            // The request is asynchronous, so until onSuccess runs the boxes show whatever the XML
            // declares.
            getMerchantConfig();
        } else {
            setCourierPreferenceDefaultValues();
        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            boolean b = (Boolean) newValue;
            // The storage key is the "mobile" string followed by the preference key, e.g. "m1" +
            // "k" gives "m1k". A non-Boolean value throws ClassCastException, which is only
            // logged.
            PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), b);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Returning true even after a failed cast lets the preference accept and display the new
        // value.
        return true;
    }

    private boolean isMerchantSettings() {
        return special == SPECIAL_MERCHANT;
    }

    /**
     * 获取商户高级设置数据
     */
    private void getMerchantConfig() {

        NetApi.getMerchantConfig(new BaseFDHandler<MerchantConfigBean>(getActivity()) {
            // Kept per request so both onFailure and onBeforeHandleResult can dismiss the dialog
            // opened in onHttpStart.
            private ProgressDialog progressDialog;

            @Override
            protected String setHttpTaskName() {
                return "merchant/config - 获取商户高级设置状态";
            }

            @Override
            protected void onSuccess(MerchantConfigBean merchantConfigBean, String rawJson) {
                merchantConfig = merchantConfigBean.getData();
                // A response without data leaves merchantConfig null, which makes
                // isMerchantConfigChanged return false.
                if (merchantConfig == null) {
                    return;
                }
                setMerchantPreferenceDefaultValues(merchantConfig);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(SettingsFragment.this.getActivity());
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

    /**给商户设置一些默认值*/
    private void setMerchantPreferenceDefaultValues(MerchantConfigBean.MerchantConfig data) {
        // Only the two keys named by string resources are handled; every other preference hits
        // continue and is left untouched. A flag of 1 means checked, and any other number means
        // unchecked.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {

            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference == null) {
                continue;
            }
            boolean defValue = false;
            if (getString(R.string.use_online_agency_money).equals(preference.getKey())) {
                defValue = data.getDs_flag() == 1;//线上代收款
            } else if (getString(R.string.not_show_finish_code_dialog).equals(preference.getKey())) {
                defValue = data.getFcode_flag() == 1;//不需要验证码
            } else {
                continue;
            }
            ((CheckBoxPreference)preference).setChecked(defValue);
            // Writes the server value under the same prefixed key that onPreferenceChange uses, so
            // local storage starts out matching the server.
            PrefUtil.applyBoolean(PrefUtil.getString("mobile") + preference.getKey(), defValue);
        }
    }

    /**给配送员设置默认值*/
    private void setCourierPreferenceDefaultValues() {
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {

            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference == null) {
                continue;
            }
            String key = preference.getKey();
            // Same prefixed key as onPreferenceChange writes; preferences that are not checkboxes
            // are skipped.
            String realKey = PrefUtil.getString("mobile") + key;
            if (preference instanceof CheckBoxPreference) {
                ((CheckBoxPreference)preference).setChecked(PrefUtil.getBoolean(realKey));
            }
        }
    }

    /**
     * Pass SPECIAL_COURIER or SPECIAL_MERCHANT; the value is stored under SPECIAL and read in
     * onCreate.
     */
    public static SettingsFragment newInstance(int special) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SPECIAL, special);
        settingsFragment.setArguments(bundle);
        return settingsFragment;
    }

    /** 发送商户的高级设置 */
    public void sendMerchantConfig() {
        // Reads the keys named by the two string resources directly, without the "mobile" prefix,
        // and converts each boolean to 1 or 0 before posting.
        NetApi.postMerchantConfig(
                PrefUtil.getBoolean(getString(R.string.use_online_agency_money)) ? 1 : 0,
                PrefUtil.getBoolean(getString(R.string.not_show_finish_code_dialog)) ? 1 : 0,
                new BaseFDHandler<SimpleResultBean>(getActivity()) {
                    private ProgressDialog progressDialog;
                    @Override
                    protected void onSuccess(SimpleResultBean data, String rawJson) {
                        Tips.tipShort("设置成功");
                        // The activity closes only on success; on failure the dialog is dismissed
                        // and the screen stays open.
                        SettingsFragment.this.getActivity().finish();
                    }

                    @Override
                    protected String setHttpTaskName() {
                        return "merchant/config - 设置商户高级设置状态";
                    }

                    @Override
                    protected void onHttpStart() {
                        progressDialog = DialogHelper.showProgressDialog(SettingsFragment.this.getActivity(), "正在修改设置...");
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
     * 检测商户信息是否与本地相同
     * @return true， 如果与从服务器获取的数据不同；反之，相同
     */
    public boolean isMerchantConfigChanged() {
        // False outside merchant mode or before a successful fetch. Example: server ds_flag 1 and
        // a stored false gives 0, so the method returns true at once without checking fcode_flag.
        boolean changed = isMerchantSettings() && merchantConfig != null;

        if (changed) {
            int ds_flag = PrefUtil.getBoolean(getString(R.string.use_online_agency_money)) ? 1 : 0;
            if (merchantConfig.getDs_flag() != ds_flag) {
                return true;
            }
            int fcode_flag = PrefUtil.getBoolean(getString(R.string.not_show_finish_code_dialog)) ? 1 : 0;
            changed = merchantConfig.getFcode_flag() != fcode_flag;
        }
        return changed;
    }
}
