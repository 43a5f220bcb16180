/*
 * Shows the user's saved addresses and leads to the add and edit screens. initData requests the
 * list through the base class's mJsonHandler, which parses the reply as GetAddressListBean and
 * passes it to onSuccess. onSuccess then shows either the list or an empty placeholder. Adding and
 * editing both open NewPageActivity, hosting the matching fragment, for a result. onActivityResult
 * runs initData again when the child reports a change, so the list is fetched afresh from the
 * server.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.AddressesAdapter;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.List;

/**
 * 我的地址
 */
public class AddressesFragment extends BaseHaveHandlerFragment<GetAddressListBean> {
	private ListView listView_addresses;
	private AddressesAdapter addressesAdapter;
	private View rootView;
	private ImageView iv_empty;
	private TextView tv_note;
	public static final String TITLE = "我的地址";

	public static final int REQUEST_CODE_ADD = 0x11;
	private static final int REQUEST_CODE_MODIFY = 0X12;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = View.inflate(mActivity, R.layout.fragment_addresses, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
		tv_note = (TextView) rootView.findViewById(R.id.tv_note);
		rootView.findViewById(R.id.btn_add).setOnClickListener(this);
		listView_addresses = (ListView) rootView.findViewById(R.id.listView_addresses);
		listView_addresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both kinds open ModifyAddressFragment with the same entity. address_type 1
				// passes isAuth, while every other type gets the right-side 删除 action instead.
				GetAddressListBean.AddressEntity address = addressesAdapter.getItem(position);
				if (address.getAddress_type() == 1) {//新版地址
					Intent intent = new Intent(mActivity, NewPageActivity.class);
					intent.putExtra("intent_back", "修改地址");
					intent.putExtra("fragmentName", ModifyAddressFragment.class.getName());
					intent.putExtra("key_address", address);
					intent.putExtra("isAuth",true);//新旧地址做区分，针对隐藏删除按钮
					startActivityForResult(intent, REQUEST_CODE_MODIFY);
				} else {//旧版地址
					Intent intent = new Intent(mActivity, NewPageActivity.class);
					intent.putExtra("intent_back", "修改地址");
					intent.putExtra("intent_show_right", true);
					intent.putExtra("intent_right", "删除");
					intent.putExtra("fragmentName", ModifyAddressFragment.class.getName());
					intent.putExtra("key_address", address);
					startActivityForResult(intent, REQUEST_CODE_MODIFY);
				}
			}
		});
	}

	@Override
	protected void initData() {
		NetApi.getAddressList(mJsonHandler);
	}

	@Override
	protected Class<GetAddressListBean> setResponseClass() {
		return GetAddressListBean.class;
	}

	@Override
	protected void onSuccess(GetAddressListBean response, String rawJsonResponse) {
		GetAddressListBean.DataEntity data = response.getData();
		// Null data returns before any view is touched, so the screen keeps whatever it showed
		// before.
		if (data == null) {
			return;
		}

		List<GetAddressListBean.AddressEntity> list =  data.getData();
		// A null or empty list shows the image and note and hides the list; a list with at least
		// one item does the reverse.
		if (list != null && list.size()>0){
			iv_empty.setVisibility(View.GONE);
			tv_note.setVisibility(View.GONE);
			listView_addresses.setVisibility(View.VISIBLE);
			// The adapter is built once, with edit controls turned on; later replies hand the new
			// list to it through setDataList.
			if (addressesAdapter == null) {
				addressesAdapter = new AddressesAdapter(mActivity, list);
				//添加修改列表
				addressesAdapter.setShowEdit(true);
				listView_addresses.setAdapter(addressesAdapter);
			} else {
				listView_addresses.setAdapter(addressesAdapter);
				addressesAdapter.setDataList(list);
			}
		}else {
			iv_empty.setVisibility(View.VISIBLE);
			tv_note.setVisibility(View.VISIBLE);
			listView_addresses.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add) {
			goToAddNewAddress();
		}
	}

	/**
	 * 新增地址
	 */
	private void goToAddNewAddress() {
		Intent intent = new Intent(mActivity, NewPageActivity.class);
		intent.putExtra("intent_back", "新增地址");
		intent.putExtra("fragmentName", AddNewAddressv20Fragment.class.getName());
		startActivityForResult(intent, REQUEST_CODE_ADD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK counts, so backing out of a child screen without saving triggers no
		// reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_ADD:
				initData();
				break;
			case REQUEST_CODE_MODIFY:
				if (data != null) {
					// An edit reloads the list only when the child sets key_modified to true; a
					// missing intent or flag leaves the list as it is.
					boolean modified = data.getBooleanExtra("key_modified", false);
					if (!modified) {
						return;
					}
					initData();
				}
				break;
		}
	}
}
