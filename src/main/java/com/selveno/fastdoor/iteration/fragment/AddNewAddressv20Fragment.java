/*
 * Collects a new delivery address: the user picks a location in SelectAddressV20Activity, may pick
 * a phone number from contacts, types a house number, then submits. Both pickers return through
 * onActivityResult, which stores the chosen location in addrInfoResult and fills the matching
 * views. addAddress checks the fields and that stored location, then posts them with
 * NetApi.addAddress. If the default box is ticked, a second request marks the new address as
 * default, and the host activity finishes with RESULT_OK only after the last request succeeds.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PhoneSelectCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增地址
 */

public class AddNewAddressv20Fragment extends BaseFragment {

	public static final String TITLE = "新增地址";
	private View rootView;

	/**
	 * 地址:省市区
	 */
	private LinearLayout mLlAddressSelect;
	private TextView mTextTitle;
	private TextView mTextArea;
	/**
	 * 门牌号
	 */
	private EditText mEtAddrOther;
	/**
	 * 手机号
	 */
	private EditText mEtPhone;

	/**
	 * 手机号选择
	 */
	private ImageView mImgPhoneSelect;

	/**
	 * 是否设为默认
	 */
	private CheckBox mCbDefult;

	//确定
	private Button mBtnCommit;

	//地址信息
	private GetAddressListBean.AddressEntity addrInfoResult;

	//selectAddress
	public static final int SELECT_ADDRESS = 17;

	//read_contacts
	public static final int SELECT_PHONE = 18;//选择电话号码

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The view is kept in a field and inflated only once, so if the fragment's view is
		// recreated, the same views and the text they hold are returned again.
		if (rootView == null) {
			rootView = View.inflate(mActivity, R.layout.fragment_add_address_new, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run first, because initData attaches its watcher to mEtAddrOther, which
		// initView looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		mLlAddressSelect = (LinearLayout) rootView.findViewById(R.id.ll_address_select);
		mTextTitle = (TextView) rootView.findViewById(R.id.tv_title);
		mTextArea = (TextView) rootView.findViewById(R.id.tv_area);
		mEtAddrOther = (EditText) rootView.findViewById(R.id.et_addr_other);
		mEtPhone = (EditText) rootView.findViewById(R.id.et_phone);
		mImgPhoneSelect = (ImageView) rootView.findViewById(R.id.iv_phone_select);
		mCbDefult = (CheckBox) rootView.findViewById(R.id.cb_defult);
		mBtnCommit = (Button) rootView.findViewById(R.id.btn_submit);
		mBtnCommit.setText("确定");

		// The fragment itself handles these clicks; onClick tells them apart by view id.
		mLlAddressSelect.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		mImgPhoneSelect.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mEtAddrOther.addTextChangedListener(new AbsTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				try {
					// Caps the house number at 30 characters. Each pass drops only the last
					// character, but setText fires this watcher again, so longer pasted text is
					// trimmed one step per pass: 33 characters become 32, then 31, then 30, with
					// the tip shown on each pass.
					int length = mEtAddrOther.getText().length();
					String editString = mEtAddrOther.getText().toString();
					if ((length) > 30){
						mEtAddrOther.setText(editString.substring(0,(length-1)));
						// setText moves the cursor, so it is put back at the end of the trimmed
						// text.
						mEtAddrOther.setSelection(mEtAddrOther.getText().length());
						Tips.tipShort("门牌号最多输入30字");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_address_select) {//跳转到地址选择页
			startAddressSelectActivity(SELECT_ADDRESS);
		} else if (v.getId() == R.id.btn_submit) {
			addAddress();
		} else if (v.getId() == R.id.tv_back) {
			InputTools.TimerHideKeyboard(mEtAddrOther);
			getActivity().finish();
		} else if (v.getId() == R.id.iv_phone_select) { //跳转到联系人拾取页
			getPhone(SELECT_PHONE);
		}
	}

	/**
	 * 获取联系人
	 */
	private void getPhone(int requestCode) {
		// Opens the system contact picker; the chosen contact's URI comes back to onActivityResult
		// under SELECT_PHONE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 上传地址
	 */
	private void addAddress() {
		//地址是否为空
		String area = mTextArea.getText().toString();
		// The checks run in order (area label, phone text, then stored location), and the first
		// failure shows its tip and sends nothing.
		if (TextUtils.isEmpty(area)) {
			Tips.tipShort("地址不能为空");
			return;
		}
		//电话号码是否为空
		String phone = mEtPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Tips.tipShort("电话号码不能为空");
			return;
		}

		// addrInfoResult is checked on its own, because a later picker result without a location
		// sets it back to null even if the labels still show text.
		if (addrInfoResult == null) {
			Tips.tipLong("地址无效");
			return;
		}

		// Location fields come from the picked entity, but the house number comes from the edit
		// field, so changes the user typed after picking are the ones sent.
		Map<String, Object> param = new HashMap<>();
		param.put("province", addrInfoResult.getProvince());
		param.put("city", addrInfoResult.getCity());
		param.put("district", addrInfoResult.getDistrict());
		param.put("title", addrInfoResult.getTitle());
		param.put("area", addrInfoResult.getArea());
		param.put("address", mEtAddrOther.getText().toString());
		param.put("latitude", addrInfoResult.getLatitude());
		param.put("longitude", addrInfoResult.getLongitude());
		param.put("mobile", phone);

		NetApi.addAddress(param, new BaseFDHandler<SimpleResultBean>(getActivity()) {
			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				// A reply with no body or no data ends here with no tip and no finish, so the
				// screen stays open.
				if (response == null || response.getData() == null)//防止空指针
					return;
				Tips.tipShort("添加地址成功");
				// With the box ticked, finishing is left to setDefultAddress, so the activity
				// closes only after the new address id has been marked as default.
				if (getIsDefult()) { //需要设置为默认地址
					setDefultAddress(response.getData().getAddress_id());
				} else {
					// RESULT_OK is what makes AddressesFragment reload its list for
					// REQUEST_CODE_ADD.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
					InputTools.TimerHideKeyboard(mEtAddrOther);
				}
			}
		});
	}

	/**
	 * 设置为默认地址
	 */
	private void setDefultAddress(int address_id) {

		// address_id is the id that addAddress's reply returned for the new address.
		NetApi.setDefaultAddress(address_id, new BaseFDHandler<SimpleResultBean>(mActivity) {

			@Override
			protected Class<SimpleResultBean> setResponseClass() {
				return SimpleResultBean.class;
			}

			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				InputTools.TimerHideKeyboard(mEtAddrOther);
			}

			// Failure does nothing here: the address has already been added, but no result is set
			// and the screen stays open.
			@Override
			protected void onFailure() {
			}
		});
	}

	/**
	 * 设置地址
	 */
	private void setAddress(String title, String area) {
		// An empty title leaves the old title in place, while an empty area hides the area line.
		// addAddress then finds the area text unchanged, so it may still pass the area check.
		if (!TextUtils.isEmpty(title)) {
			mTextTitle.setText(title);
		}
		if (!TextUtils.isEmpty(area)) {
			mTextArea.setVisibility(View.VISIBLE);
			mTextArea.setText(area);
		} else {
			mTextArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 补充地址
	 */
	private void setAddressOther(String addressOther) {
		// An empty value leaves the current text as it is rather than clearing it.
		if (!TextUtils.isEmpty(addressOther)) {
			mEtAddrOther.setText(addressOther);
		}
	}

	/**
	 * 手机号
	 */
	private void setPhone(String phone) {
		// An empty number leaves the field as it is, so a contact with a blank first number
		// changes nothing.
		if (!TextUtils.isEmpty(phone)) {
			mEtPhone.setText(phone);
		}
	}
	

	/**
	 * 是否默认
	 */
	private boolean getIsDefult() {
		if (mCbDefult.isChecked()) {
			return true;
		}
		return false;
	}

	/**
	 * 跳转到地址选择页
	 */
	private void startAddressSelectActivity(int requestCode) {
		Intent intent = new Intent(getActivity(), SelectAddressV20Activity.class);
		// Passes the current selection so the picker can start from it; this is null before the
		// first pick.
		intent.putExtra("key_addrinfo_from", addrInfoResult);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked here; both handlers instead return early when the intent is
		// null.
		if (requestCode == SELECT_ADDRESS) {
			getAddressInfo(data);
		} else if (requestCode == SELECT_PHONE) {
			setPhoneAndName(data);
		}
	}

	private void setPhoneAndName(Intent data) {
		if (data == null) {
			return;
		}
		Uri contactData = data.getData();
		if (contactData != null) {
			FdUtils.getSingleContactInfoWithSelectDialog(getActivity(), contactData, new PhoneSelectCallBack() {
				@Override
				public void onPhoneSelect(Map<String, Object> map) {
					if (map!=null){
						// The map holds a list of numbers under "phone", and only the first one is
						// put into the field.
						List<String> list = (List<String>) map.get("phone");
						String name = (String) map.get("name");
						String phone = list.get(0);
						setPhone(phone);
					}else{
						// A null map shows FdUtils' phone-permission dialog instead, with 257 as
						// its request code.
						FdUtils.showPhonePermissionFalseDialog(AddNewAddressv20Fragment.this, 257);
					}

				}
			});
		}
	}

	private void getAddressInfo(Intent data) {
		if (data == null) {
			return;
		}
		GetAddressListBean.AddressEntity item = data.getParcelableExtra("key_addrinfo_result");
		// The value is stored even when null, so a result without the extra clears any earlier
		// pick and addAddress will then refuse to submit.
		addrInfoResult = item;
		if (item != null) {
			// Fills the house number from the picked entity first, then the title and area labels.
			setAddressOther(item.getAddress());//门牌号
			setAddress(item.getTitle(), item.getArea());//地址地理位置
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard, finishes the host activity directly and consumes the key, so no
		// result is set.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			InputTools.TimerHideKeyboard(mEtAddrOther);
			getActivity().finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
