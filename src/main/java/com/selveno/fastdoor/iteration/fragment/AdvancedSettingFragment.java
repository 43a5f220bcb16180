/*
 * Hosts the merchant settings screens chosen by the stored merchant_status, and sends pending
 * merchant config when the user goes back. onInitView reads KEY_SPECIAL from the host intent,
 * builds SettingsFragment and SettingsNewFragment2 with it, and adds one or both. The back button
 * and the back key then ask SettingsFragment whether its config changed. If it did, they have it
 * send the config and the key press is consumed.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * 高级设置
 */

public class AdvancedSettingFragment extends BaseV5Fragment {
	public static final String TITLE = "高级设置";
	public static final String KEY_SPECIAL = "key_special";
	
	private SettingsFragment settingsFragment;
	private SettingsNewFragment2 settingsNewFragment;

	@Override
	protected int getContentLayoutID() {
		return R.layout.fragment_advanced_setting;
	}

	@Override
	protected void onInitView(View rootView) {
		// A missing extra gives type 0, which both child fragments receive.
		int type = getActivity().getIntent().getIntExtra(KEY_SPECIAL, 0);
		
		settingsFragment = SettingsFragment.newInstance(type);
		settingsNewFragment = SettingsNewFragment2.newInstance(type);
		// Status 0 shows only SettingsFragment and status 1 shows both. Any other value adds
		// neither, leaving both containers empty, though the fields still hold the instances.
		if (PrefUtil.getInt("merchant_status")==0){
			// SettingsFragment goes through the activity's fragment manager, not the child manager
			// used for fl_container2.
			getActivity().getFragmentManager().beginTransaction().add(R.id.fl_container1, settingsFragment).commitAllowingStateLoss();
		}else if (PrefUtil.getInt("merchant_status")==1){
			getActivity().getFragmentManager().beginTransaction().add(R.id.fl_container1, settingsFragment).commit();
			getChildFragmentManager().beginTransaction().add(R.id.fl_container2, settingsNewFragment).commit();
		}
	}


	/**
	 * No request is made in this class, so the response hooks do nothing.
	 */
	@Override
	protected void onSuccess(BaseResponse response, String rawJsonResponse) {

	}

	@Override
	protected Class setResponseClass() {
		return null;
	}

	//将结果转发给子Fragment
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only fragments held by the child manager receive results here, which is
		// SettingsNewFragment2 when status is 1; SettingsFragment sits in the activity's manager.
		for (Fragment f : getChildFragmentManager().getFragments())
			f.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			if (isMerchantConfigChanged()) {
				sendMerchantConfig();
			}
		}
	}

	@Override
	public boolean onInterceptActivityClick(View v) {
		// Claims the click whenever SettingsFragment has unsent config changes; otherwise the base
		// class decides.
		return isMerchantConfigChanged() || super.onInterceptActivityClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.d("pressed back.");
		}
		// Back with changes sends the config and consumes the key; without changes, the base class
		// handles back.
		if (keyCode == KeyEvent.KEYCODE_BACK && isMerchantConfigChanged()) {
			sendMerchantConfig();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isMerchantConfigChanged() {
		// Gives false until SettingsFragment exists. This also protects sendMerchantConfig,
		// because each of its calls comes only after this check.
		return settingsFragment != null && settingsFragment.isMerchantConfigChanged();
	}

	private void sendMerchantConfig() {
		settingsFragment.sendMerchantConfig();
	}

}
