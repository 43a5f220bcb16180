/*
 * Edits a sender ("take") address and a receiver address for an order, each held in an
 * AddressInfosBean that text watchers update as the user types. Other changes (external setters,
 * activity results, history or search picks) write the bean first, then call the side's refresh
 * method, which copies the bean into the views and notifies OnAddressUpdateListener. The host must
 * call activated before contact, address-picker, save-box or network actions, because they use the
 * stored fragment, and must forward onActivityResult here. Ticking a save box reverse-geocodes the
 * point and posts the address to the server; unticking deletes it by addressId.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.OutOrderBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PhoneSelectCallBack;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.tools.addressmatcher.AddressMatcher;
import com.selveno.fastdoor.tools.addressmatcher.MatchCallBack;
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.bubble.BubblePopupWindow;
import com.selveno.fastdoor.views.bubble.SearchAddressPopup;
import com.selveno.fastdoor.views.bubble.SmartAddrPopWindow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TypeSingleAddrSelectLayoutV2 extends LinearLayout implements View.OnClickListener, OrderAction,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Side tags queued in pendingCollectTypes so a reverse-geocode result can be routed to the
	 * sender (0) or receiver (1) bean.
	 */
	public static final int COLLECT_FROM_TAKE = 0;
	public static final int COLLECT_FROM_RECEIVER = 1;
	/**
	 * Side of the save box most recently pressed; it is copied into the queue at the moment a
	 * geocode request is sent.
	 */
	private int curCollectType;
	/**
	 * FIFO of sides waiting for reverse-geocode results: addOrDeleteAddress adds one entry per
	 * request and the result handler polls one per result, so answers are paired with requests in
	 * the order they were sent.
	 */
	private final LinkedList<Integer> pendingCollectTypes = new LinkedList<>();

	/**
	 * Side that the smart search popup and request code 291 fill back into. Set by
	 * setPhoneAndAddrNo and searchAddShowSmartPop, and 0 until one of them runs.
	 */
	private int fillBackType;
	public final static int FILL_BACK_TYPE_TAKE = 1;
	public final static int FILL_BACK_TYPE_RECEIVE = 2;

	// 外部接口
	private OnAddressUpdateListener onAddressUpdateListener;

	public interface OnAddressUpdateListener {
		/**
		 * 地址更新回调
		 *
		 * @param cango true表示发货和收货坐标均有效
		 */
		void onAddressUpdate(boolean cango);
	}

	public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
		this.onAddressUpdateListener = onAddressUpdateListener;
	}
	// 外部接口

	private BubblePopupWindow popWindow; // 点击编辑小弹窗
	private AddressMatcher addressMatcher; // 地址匹配器
	SearchAddressPopup addressPopup;
	private SmartAddrPopWindow smartAddrPopWindow;
	/**
	 * Request codes passed to startActivityForResult through the fragment; onActivityResult
	 * branches on them, so each must stay distinct.
	 */
	public final static int SELECT_PHONE_SEND = 1111;
	public final static int SELECT_ADDRESS_SEND = 1112;
	public final static int SELECT_PHONE_RECEIVER = 11113;
	public final static int SELECT_ADDRESS_RECEIVER = 11114;

	public final static int AMOUNT_UNIT = 100;
	
	/**
	 * Sender state, edited in place and never replaced, so the object returned by getTakeInfos
	 * keeps tracking every later edit.
	 */
	private final AddressInfosBean takeInfos = new AddressInfosBean();
	private AddressInfosBean receiveInfos = new AddressInfosBean(); // 避免该类对象为空
	private TextView mTextDistance;

	private EditText mEtTakeName; // 发货人姓名
	private EditText mEtTakePhone; // 发货人手机
	private TextView mTextTakeAddr; // 发货人地址
	private EditText mTextTakeAddrDetail; // 门牌号
	private ImageView mImgSelectTakePhone; // 发货人联系人图标
	private CheckBox mCbSaveTakeAddr; // 是否存储发货地址

	private EditText mEtReceiverName; // 收货人姓名
	private EditText mEtReceiverPhone; // 收货人手机
	private TextView mTextReceiverAddr; // 收货人地址
	private EditText mTextReceiverAddrDetail; // 门牌号
	private ImageView mImgSelectReceiverPhone; // 收货人联系人图标
	private CheckBox mCbSaveReceiverAddr; // 是否存储收货地址

	private float distance;
	private Fragment fragment;

	public GeoCoder geoCoder; // 百度反地址编译
	private ReverseGeoCodeOption reverseGeoCodeOption;

	public TypeSingleAddrSelectLayoutV2(Context context) {
		super(context);
	}

	/**
	 * Inflates the layout before initView, because initView looks up children of that layout; the
	 * geocoder is wired last.
	 */
	public TypeSingleAddrSelectLayoutV2(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_type_helpgo_single_addr_select_v2, this);

		initView();
		initData();
		initGeoCoder();
	}

	private void initData() {
		addressMatcher = new AddressMatcher();
	}

	/**
	 * One GeoCoder and one reused option object serve every save request; only reverse-geocode
	 * results are handled.
	 */
	private void initGeoCoder() {
		geoCoder = GeoCoder.newInstance();
		reverseGeoCodeOption = new ReverseGeoCodeOption();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

			// Runs after the reverse geocode started in addOrDeleteAddress, which recorded the side
			// whose box was pressed.
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The entry is polled before the null checks, so a failed or empty result still
				// uses up its entry and later results stay paired with their requests.
				Integer collectType = pendingCollectTypes.poll();
				if (result == null || collectType == null || result.getAddressDetail() == null) {
					return;
				}
				ReverseGeoCodeResult.AddressComponent addrDetail = result.getAddressDetail();
				// Example: the sender box is pressed and the queue holds [0], so this result goes
				// to takeInfos and addAddress posts it with the province, city and district just
				// resolved.
				if (collectType == COLLECT_FROM_TAKE) {
					addAddress(addrDetail, takeInfos);
				} else if (collectType == COLLECT_FROM_RECEIVER) {
					addAddress(addrDetail, receiveInfos);
				}
			}
		});
	}

	/**
	 * Looks up child views, attaches click and check listeners, and installs watchers that copy
	 * typed text into the beans.
	 */
	private void initView() {
		mTextDistance = (TextView) findViewById(R.id.tv_distance);
		mEtTakeName = (EditText) findViewById(R.id.et_name_send);
		mEtTakePhone = (EditText) findViewById(R.id.et_phone_send);
		BusinessUtil.setInputTypeNumberFirst(mEtTakePhone);
		mTextTakeAddr = (TextView) findViewById(R.id.tv_send_address);
		mTextTakeAddrDetail = (EditText) findViewById(R.id.tv_send_address_detail);
		mImgSelectTakePhone = (ImageView) findViewById(R.id.img_send_phone_select);
		mCbSaveTakeAddr = (CheckBox) findViewById(R.id.cb_send_address_save);

		mEtReceiverName = (EditText) findViewById(R.id.et_name_receive);
		mEtReceiverPhone = (EditText) findViewById(R.id.et_phone_receiver);
		BusinessUtil.setInputTypeNumberFirst(mEtReceiverPhone);
		mTextReceiverAddr = (TextView) findViewById(R.id.tv_receiver_address);
		mTextReceiverAddrDetail = (EditText) findViewById(R.id.tv_receiver_address_detail);
		mImgSelectReceiverPhone = (ImageView) findViewById(R.id.img_receiver_phone_select);
		mCbSaveReceiverAddr = (CheckBox) findViewById(R.id.cb_receiver_address_save);

		
		
		mImgSelectTakePhone.setOnClickListener(this);
		mCbSaveTakeAddr.setOnCheckedChangeListener(this);

		mImgSelectReceiverPhone.setOnClickListener(this);
		mCbSaveReceiverAddr.setOnCheckedChangeListener(this);

		mTextTakeAddr.setOnClickListener(this);
		mTextReceiverAddr.setOnClickListener(this);
		// The phone watcher is a field rather than an inline instance, so setTakePhone can detach
		// and reattach this exact object around programmatic updates.
		mEtTakePhone.addTextChangedListener(takePhoneEditWatcher);

		mEtTakeName.addTextChangedListener(new AbsTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				takeInfos.name = s.toString();
			}
		});

		mTextTakeAddrDetail.addTextChangedListener(new AbsTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// setText re-enters this watcher, so each pass drops the last character until 30
				// remain. For example, a 32-character paste is cut to 31 and then to 30, and the
				// tip shows on each pass.
				try {
					int leg = mTextTakeAddrDetail.getText().length();
					String content = mTextTakeAddrDetail.getText().toString();
					if (leg > 30) {
						mTextTakeAddrDetail.setText(content.substring(0, leg - 1));
						mTextTakeAddrDetail.setSelection(mTextTakeAddrDetail.getText().length());
						Tips.tipShort("门牌号最多输入30字");
					}

					// Stored trimmed, so the bean can differ from the field by leading or trailing
					// spaces.
					takeInfos.address = mTextTakeAddrDetail.getText().toString().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mEtReceiverName.addTextChangedListener(new AbsTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				receiveInfos.name = s.toString();
			}
		});
		mEtReceiverPhone.addTextChangedListener(receivePhoneEditWatcher);
		// Same 30-character trim and trimming of spaces as the sender door-number watcher.
		mTextReceiverAddrDetail.addTextChangedListener(new AbsTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					int leg = mTextReceiverAddrDetail.getText().length();
					String content = mTextReceiverAddrDetail.getText().toString();
					if (leg > 30) {
						mTextReceiverAddrDetail.setText(content.substring(0, leg - 1));
						mTextReceiverAddrDetail.setSelection(mTextReceiverAddrDetail.getText().length());
						Tips.tipShort("门牌号最多输入30字");
					}

					receiveInfos.address = mTextReceiverAddrDetail.getText().toString().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Contact icons and save boxes stay disabled until activated supplies a fragment, which
		// those actions need.
		setViewEnable(false);
	}

	/**
	 * Does nothing when no history popup has been created yet.
	 */
	private void dismissDialog() {
		if (addressPopup != null) {
			addressPopup.dismiss();
		}
	}

	/**
	 * Replaces any open history popup with a new one listing addressList. The target bean is
	 * compared by identity to choose the anchor field and the refresh method.
	 */
	private void showSearchAddressPopup(final List<AddressHistoryBean> addressList, final AddressInfosBean addressInfos) {
		dismissDialog();

		addressPopup = new SearchAddressPopup(getContext());
		addressPopup.setListener(new SearchAddressPopup.OnItemClickListener() {

			@Override
			public void onItemClick(AddressHistoryBean item) {
				// Copies every stored field, including addressId, so the save box shows as checked
				// when the history item was a saved address (id > 0).
				dismissDialog();
				addressInfos.name = item.getName();
				addressInfos.address = item.getAddress();
				addressInfos.area = item.getArea();
				addressInfos.title = item.getTitle();
				addressInfos.phone = item.getMobile();
				addressInfos.longitude = item.getLongitude();
				addressInfos.latitude = item.getLatitude();
				addressInfos.city = item.getCity();
				addressInfos.addressId = item.getAddress_id();
				if (addressInfos == takeInfos) {
					refreshTakeInfos();
				} else {
					refreshReceiveInfos();
				}
			}
		});
		addressPopup.updateAddress(addressList);
		// Anchored under the phone field of the side the user is typing in.
		if (!addressPopup.isShowing()) {
			if (addressInfos == takeInfos) {
				addressPopup.show(mEtTakePhone);
			} else {
				addressPopup.show(mEtReceiverPhone);
			}
		}
	}

	private void setViewEnable(boolean enable) {
		mImgSelectTakePhone.setEnabled(enable);
		mCbSaveTakeAddr.setEnabled(enable);
		mImgSelectReceiverPhone.setEnabled(enable);
		mCbSaveReceiverAddr.setEnabled(enable);
	}

	/**
	 * 外部页面设置发货信息
	 *
	 * @param outSide
	 */
	public void setTakeInfoFromOutSide(AddressInfosBean outSide) {
		// Copies contact and location fields but not city or addressId, so the save box keeps
		// showing the previous id's state.
		if (outSide == null) {
			return;
		}
		takeInfos.name = outSide.name;
		takeInfos.phone = outSide.phone;
		takeInfos.title = outSide.title;
		takeInfos.area = outSide.area;
		takeInfos.address = outSide.address;
		takeInfos.longitude = outSide.longitude;
		takeInfos.latitude = outSide.latitude;
		refreshTakeInfos();
	}

	/**
	 * Receiver version of setTakeInfoFromOutSide; the same fields are left untouched.
	 */
	public void setReceiveInfoFromOutSide(AddressInfosBean outSide) {
		if (outSide == null) {
			return;
		}
		receiveInfos.name = outSide.name;
		receiveInfos.phone = outSide.phone;
		receiveInfos.title = outSide.title;
		receiveInfos.area = outSide.area;
		receiveInfos.address = outSide.address;
		receiveInfos.longitude = outSide.longitude;
		receiveInfos.latitude = outSide.latitude;
		refreshReceiveInfos();
	}

	/**
	 * 设置发货人姓名
	 */
	private void setTakeName(String name) {
		// setText fires the name watcher, which writes the same value back into the bean.
		if (!TextUtils.isEmpty(name)) {
			mEtTakeName.setText(name);
		} else {
			mEtTakeName.setText("");
		}
	}

	/**
	 * 设置发货人电话
	 *
	 * @param phone
	 */
	private void setTakePhone(String phone) {
		// Detaching the watcher stops a programmatic fill from rerunning history matching and
		// opening the suggestion popup; the cursor is then moved to the end.
		mEtTakePhone.removeTextChangedListener(takePhoneEditWatcher);
		if (!TextUtils.isEmpty(phone)) {
			mEtTakePhone.setText(phone);
		} else {
			mEtTakePhone.setText("");
		}
		mEtTakePhone.setSelection(mEtTakePhone.getText().toString().length());
		mEtTakePhone.addTextChangedListener(takePhoneEditWatcher);
	}

	/**
	 * 设置发货人地址
	 *
	 * @param address 区域
	 * @param addrOther 其他
	 */
	private void setTakeAddress(String address, String addrOther) {
		// Joins as "area，title". For example, area "A" and title "B" give "A，B"; an empty title
		// gives "A"; an empty area with title "B" gives "，B".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TextUtils.isEmpty(address) ? "" : address);
		stringBuffer.append(TextUtils.isEmpty(addrOther) ? "" : ("，" + addrOther));
		mTextTakeAddr.setText(stringBuffer.toString());
	}

	/**
	 * 设置发货地址门牌号
	 * @param addrDetail
	 */
	private void setTakeAddressDetail(String addrDetail) {
		// setText also fires the door-number watcher, which reapplies the 30-character limit and
		// stores the trimmed text in the bean.
		if (!TextUtils.isEmpty(addrDetail)) {
			mTextTakeAddrDetail.setText(addrDetail);
		} else {
			mTextTakeAddrDetail.setText("");
		}
	}

	// 信息刷新
	private void refreshTakeInfos() {
		// Pushes every sender field to the views, then reports to the listener.
		if (takeInfos != null) {
			setTakeName(takeInfos.name);
			setTakePhone(takeInfos.phone);
			setTakeAddress(takeInfos.area, takeInfos.title);
			setTakeAddressDetail(takeInfos.address);
			// onCheckedChanged ignores this setChecked because the box is not pressed, so a
			// refresh never triggers a save or delete.
			mCbSaveTakeAddr.setChecked(takeInfos.addressId > 0);
			if (onAddressUpdateListener != null) {
				// cango is true only when the receiver longitude and the sender latitude are both
				// above 0.0; a cleared side (0.0) makes it false.
				boolean cango = (receiveInfos != null && receiveInfos.longitude > 0.0 && takeInfos.latitude > 0.0);
				onAddressUpdateListener.onAddressUpdate(cango);
			}
		}
	}

	/**
	 * 设置收货人
	 *
	 * @param name 姓名
	 */
	private void setReceiveName(String name) {
		if (!TextUtils.isEmpty(name)) {
			mEtReceiverName.setText(name);
		} else {
			mEtReceiverName.setText("");
		}
	}

	/**
	 * 设置收货人电话
	 *
	 * @param phone 手机
	 */
	private void setReceivePhone(String phone) {
		// Same detach, set and reattach pattern as setTakePhone.
		mEtReceiverPhone.removeTextChangedListener(receivePhoneEditWatcher);
		if (!TextUtils.isEmpty(phone)) {
			mEtReceiverPhone.setText(phone);
		} else {
			mEtReceiverPhone.setText("");
		}
		mEtReceiverPhone.setSelection(mEtReceiverPhone.getText().toString().length());
		mEtReceiverPhone.addTextChangedListener(receivePhoneEditWatcher);
	}

	/**
	 * 设置收货人地址
	 *
	 * @param address 地址
	 * @param addrOther 其他地址
	 */
	private void setReceiveAddress(String address, String addrOther) {
		// Same "area，title" joining as setTakeAddress.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TextUtils.isEmpty(address) ? "" : address);
		stringBuffer.append(TextUtils.isEmpty(addrOther) ? "" : ("，" + addrOther));
		mTextReceiverAddr.setText(stringBuffer.toString());
	}

	private void setReceiveAddressDetail(String addrDetail) {
		if (!TextUtils.isEmpty(addrDetail)) {
			mTextReceiverAddrDetail.setText(addrDetail);
		} else {
			mTextReceiverAddrDetail.setText("");
		}
	}

	private void refreshReceiveInfos() {
		if (receiveInfos != null) {
			setReceiveName(receiveInfos.name);
			setReceivePhone(receiveInfos.phone);
			setReceiveAddress(receiveInfos.area, receiveInfos.title);
			setReceiveAddressDetail(receiveInfos.address);
			mCbSaveReceiverAddr.setChecked(receiveInfos.addressId > 0);
			if (onAddressUpdateListener != null) {
				// Same test as in refreshTakeInfos, with the null check on the other bean.
				boolean cango = (takeInfos != null && receiveInfos.longitude > 0.0 && takeInfos.latitude > 0.0);
				onAddressUpdateListener.onAddressUpdate(cango);
			}
		}
	}

	/**
	 * Stores the fragment and enables the actions only when the argument is non-null. The smart
	 * popup is still built on the first call, using whatever fragment is stored at that moment,
	 * and is not rebuilt on later calls.
	 */
	public void activated(Fragment fragment) {
		if (fragment != null) {
			this.fragment = fragment;
			setViewEnable(true);
		}
		initSmartPop();
	}

	private void initSmartPop() {
		if (smartAddrPopWindow == null) {
			smartAddrPopWindow = new SmartAddrPopWindow(fragment);
			smartAddrPopWindow.setOnItemClickListener(poiInfo -> {
				// Any other fillBackType leaves both beans unchanged.
				if (fillBackType == FILL_BACK_TYPE_TAKE) {
					setAddressForSmart(poiInfo, takeInfos);
					refreshTakeInfos();
				} else if (fillBackType == FILL_BACK_TYPE_RECEIVE) {
					setAddressForSmart(poiInfo, receiveInfos);
					refreshReceiveInfos();
				}
			});
		}
	}

	/**
	 * Skips a side that is already saved (addressId > 0). Province, city and district come from
	 * the geocode result and the rest from the bean. On success the server id is stored, so
	 * deleteAddress and saveHistoryAddress then treat the side as saved.
	 */
	private void addAddress(ReverseGeoCodeResult.AddressComponent addrDetail, final AddressInfosBean infos) {
		if (infos.addressId > 0) {
			return;
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("province", addrDetail.province);
		map.put("city", addrDetail.city);
		map.put("district", addrDetail.district);
		map.put("title", infos.title);
		map.put("area", infos.area);
		map.put("address", infos.address);
		map.put("latitude", infos.latitude);
		map.put("longitude", infos.longitude);
		map.put("mobile", infos.phone);

		// fragment must already have been set by activated; its activity is handed to the response
		// handler.
		NetApi.addAddress(map, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
			@Override
			protected void onSuccess(SimpleResultBean response, String responseJson) {
				int address_id = response.getData().getAddress_id();
				infos.addressId = address_id;
				Tips.tipShort("收藏地址成功");
			}
		});
	}

	/**
	 * Builds the hint bubble once and reuses it, closing it if it is still showing. It is then
	 * shown under topView 300 ms later on the main handler.
	 */
	private void showPopWindow(final Context context, final View topView) {
		if (popWindow == null) {
			popWindow = new BubblePopupWindow(getContext());
			View view = View.inflate(context, R.layout.layout_popup_view, null);
			TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));
			tvContent.setText("例：8号楼808室");
			popWindow.setBubbleView(view);
			popWindow.setDisplyTime(3000);
		} else {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}

		FdCommon.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popWindow.show(topView, Gravity.BOTTOM);
			}
		}, 300);
	}

	/**
	 * Sends nothing for an unsaved side (id ≤ 0). On success the id becomes -1, which later
	 * refreshes show as unchecked.
	 */
	private void deleteAddress(final AddressInfosBean infos) {
		if (infos.addressId <= 0) {
			return;
		}
		NetApi.deleteAddress(infos.addressId, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				Tips.tipShort("取消收藏地址成功");
				infos.addressId = -1;
			}
		});
	}

	/**
	 * Stores distance for getDistance and shows it as one-decimal text followed by "km".
	 */
	public void setDistanceAndPrice(float distance, double distPrice) {
		this.distance = distance;
		mTextDistance.setText(FdUtils.to1DecimalString(distance) + "km");
	}

	/**
	 * 地址分组未设置或与当前分组一致时使用默认发货信息，否则使用定位信息
	 */
	public void setDefultSendInfo() {
		if (takeInfos == null) {
			return;
		}
		// Example: address_group_id 5 and group_id 5, or address_group_id 0, select NetApi's
		// default sender with its address id. Any other pair selects the located address from
		// preferences, with an empty door number and id -1. The sender name is kept in both cases.
		int groupId = PrefUtil.getInt("address_group_id");
		int curgroupId = PrefUtil.getInt("group_id");
		boolean nodefShowCur = (groupId == 0 || groupId == curgroupId);
		if (nodefShowCur) {
			takeInfos.city = NetApi.getCity();
			takeInfos.title = NetApi.getTitle();
			takeInfos.address = NetApi.getAddress();
			takeInfos.area = NetApi.getArea();
			takeInfos.phone = NetApi.getMobile();
			takeInfos.longitude = NetApi.getDefLng();
			takeInfos.latitude = NetApi.getDefLat();
			takeInfos.addressId = NetApi.getAddressId();
		} else {
			takeInfos.city = PrefUtil.getString("location_city");
			takeInfos.title = PrefUtil.getString("location_address");
			takeInfos.address = "";// 取送货地址门牌号，默认为空
			takeInfos.area = PrefUtil.getString("location_district");
			takeInfos.phone = PrefUtil.getString("mobile");
			takeInfos.longitude = PrefUtil.getFloat("location_lng");
			takeInfos.latitude = PrefUtil.getFloat("location_lat");
			takeInfos.addressId = -1;
		}
		refreshTakeInfos();
	}

	/**
	 * 清除发货地址信息
	 */
	public void clearTakeAddress() {
		// Name and city are kept; id -1 unchecks the save box when refreshTakeInfos runs.
		takeInfos.title = "";
		takeInfos.address = "";
		takeInfos.area = "";
		takeInfos.phone = "";
		takeInfos.longitude = 0.0;
		takeInfos.latitude = 0.0;
		takeInfos.addressId = -1;
		refreshTakeInfos();
	}

	/**
	 * 清除收货地址信息
	 */
	public void clearReceiveeAddress() {
		// Same reset for the receiver; the receiver name and city are kept.
		receiveInfos.title = "";
		receiveInfos.address = "";
		receiveInfos.area = "";
		receiveInfos.phone = "";
		receiveInfos.longitude = 0.0;
		receiveInfos.latitude = 0.0;
		receiveInfos.addressId = -1;
		refreshReceiveInfos();
	}

	/**
	 * 设置生成的外来订单数据
	 *
	 * @param outerOrder
	 */
	public void setOuterOrder(OutOrderBean.OutOrderEntity outerOrder) {
		// Fills only title, area, phone and coordinates from the external order; name, door number
		// and id keep their earlier values.
		if (receiveInfos == null) {
			receiveInfos = new AddressInfosBean();
		}
		receiveInfos.title = outerOrder.getReceiver_address();
		receiveInfos.area = outerOrder.getReceiver_area();
		receiveInfos.phone = outerOrder.getReceiver_phone();
		// Platform ids 1 and 2 get the fixed offsets; for example, lat 30.000 and lng 120.000
		// become 30.006 and 120.0065. Coordinates from other platforms are used as given.
		if (outerOrder.getPlatform().getPid() == 1 || outerOrder.getPlatform().getPid() == 2) {
			receiveInfos.latitude = gaoToBaiduDeLat(outerOrder.getReceiver_lat());
			receiveInfos.longitude = gaoToBaiduDeLng(outerOrder.getReceiver_lng());
		} else {
			receiveInfos.latitude = outerOrder.getReceiver_lat();
			receiveInfos.longitude = outerOrder.getReceiver_lng();
		}
		refreshReceiveInfos();
	}


	/**
	 * Returns the bean itself, so the caller's edits change what selfCheck and later refreshes
	 * see.
	 */
	public AddressInfosBean getTakeInfos() {
		return takeInfos;
	}

	public LatLng getTakeLatLng() {
		return new LatLng(takeInfos.latitude, takeInfos.longitude);
	}

	public AddressInfosBean getReceiveInfos() {
		return receiveInfos;
	}

	public LatLng getReceiveLatLng() {
		return new LatLng(receiveInfos.latitude, receiveInfos.longitude);
	}

	public float getDistance() {
		return distance;
	}

	/**
	 * Longitude comes first: lng 120.1 and lat 30.2 give "120.1,30.2".
	 */
	public String getReceiveLatLngStr() {
		StringBuffer endLatLng = new StringBuffer();
		endLatLng.append(receiveInfos.longitude);
		endLatLng.append(",");
		endLatLng.append(receiveInfos.latitude);
		return endLatLng.toString();
	}

	@Override
	public void onClick(View v) {
		// Contact icons open the system contact picker; address texts open the address selector
		// seeded with that side's current data.
		int id = v.getId();
		if (id == R.id.img_send_phone_select) {
			getPhone(SELECT_PHONE_SEND);
		} else if (id == R.id.tv_send_address) { // 发货人地址
			startAddressSelectActivity(takeInfos, SELECT_ADDRESS_SEND);
		} else if (id == R.id.img_receiver_phone_select) {
			getPhone(SELECT_PHONE_RECEIVER);
		} else if (id == R.id.tv_receiver_address) { // 收货人地址
			startAddressSelectActivity(receiveInfos, SELECT_ADDRESS_RECEIVER);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only taps count. Refresh methods call setChecked in code, and without this check each
		// refresh would save or delete addresses.
		if (!buttonView.isPressed()) {
			return;
		}
		if (R.id.cb_send_address_save == buttonView.getId()) {
			curCollectType = COLLECT_FROM_TAKE;
			addOrDeleteAddress(takeInfos, buttonView, isChecked);
		} else if (R.id.cb_receiver_address_save == buttonView.getId()) {
			curCollectType = COLLECT_FROM_RECEIVER;
			addOrDeleteAddress(receiveInfos, buttonView, isChecked);
		}
	}

	private void addOrDeleteAddress(AddressInfosBean addrInfo, CompoundButton buttonView, boolean isChecked) {
		// Ticking with an empty phone or title is refused and the box is reverted. Otherwise the
		// side is queued before the geocode request is sent, so the result handler can route the
		// answer.
		if (isChecked) {
			if (TextUtils.isEmpty(addrInfo.phone) || TextUtils.isEmpty(addrInfo.title)) {
				Tips.tipShort("收藏前请先将地址和电话填写完整");
				buttonView.setChecked(false);
				return;
			}

			if (addrInfo != null) {
				reverseGeoCodeOption.location(new LatLng(addrInfo.latitude, addrInfo.longitude));
				pendingCollectTypes.add(curCollectType);
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
			}
		} else {
			deleteAddress(addrInfo);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch requires RESULT_OK. A picked address is refreshed into the views; if its
		// door number is empty, a hint bubble, focus and the keyboard prompt for it.
		if (requestCode == SELECT_PHONE_SEND && resultCode == Activity.RESULT_OK) {
			setPhone(data, SELECT_PHONE_SEND);
		} else if (requestCode == SELECT_ADDRESS_SEND && resultCode == Activity.RESULT_OK) {
			setAddress(data, takeInfos, SELECT_ADDRESS_SEND);
			refreshTakeInfos();
			if (isShowldShowPop(takeInfos)) {
				showPopWindow(getContext(), mTextTakeAddrDetail);
				mTextTakeAddrDetail.requestFocus();
				InputTools.showKeyBoard(mTextTakeAddrDetail);
			}
		} else if (requestCode == SELECT_PHONE_RECEIVER && resultCode == Activity.RESULT_OK) {
			setPhone(data, SELECT_PHONE_RECEIVER);
		} else if (requestCode == SELECT_ADDRESS_RECEIVER && resultCode == Activity.RESULT_OK) {
			setAddress(data, receiveInfos, SELECT_ADDRESS_RECEIVER);
			refreshReceiveInfos();
			if (isShowldShowPop(receiveInfos)) {
				showPopWindow(getContext(), mTextReceiverAddrDetail);
				mTextReceiverAddrDetail.requestFocus();
				InputTools.showKeyBoard(mTextReceiverAddrDetail);
			}
		} else if (requestCode == 291 && resultCode == Activity.RESULT_OK && data != null) {
			PoiInfo poiInfo = data.getParcelableExtra("key_addrinfo_result");
			if (fillBackType == FILL_BACK_TYPE_TAKE) {
				setAddressForSmart(poiInfo, takeInfos);
				refreshTakeInfos();
			} else {
				setAddressForSmart(poiInfo, receiveInfos);
				refreshReceiveInfos();
			}
		}
	}

	private boolean isShowldShowPop(AddressInfosBean addressInfo) {
		// True when the side has no door number yet (null or empty).
		return addressInfo != null && TextUtils.isEmpty(addressInfo.address);
	}

	/**
	 * Copies the picked entity into the bean, including its id, so the save box shows whether it
	 * was a saved address. A null door number becomes an empty string. The entity's phone goes
	 * through showAlertDialog instead of straight into the bean.
	 */
	private void setAddress(Intent data, AddressInfosBean addressInfo, final int requestCode) {
		if (data == null) {
			return;
		}
		GetAddressListBean.AddressEntity addressEntity = data.getParcelableExtra("key_addrinfo_result");

		if (addressEntity != null) {
			addressInfo.latitude = addressEntity.getLatitude();
			addressInfo.longitude = addressEntity.getLongitude();
			addressInfo.city = addressEntity.getCity();
			addressInfo.title = addressEntity.getTitle();
			addressInfo.area = addressEntity.getArea();
			addressInfo.address = TextUtils.isEmpty(addressEntity.getAddress()) ? "" : addressEntity.getAddress();
			String mobile = addressEntity.getMobile();
			addressInfo.addressId = addressEntity.getAddress_id();
			showAlertDialog(addressInfo, mobile, requestCode);
		}
	}

	private void showAlertDialog(final AddressInfosBean addressInfo, final String phone, final int requestCode) {
		// Phone merge rule: an empty incoming phone changes nothing; an empty current phone adopts
		// it silently, and the caller's refresh shows it; an equal phone changes nothing; a
		// different phone asks first and is written and refreshed only on confirm.
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		if (TextUtils.isEmpty(addressInfo.phone)) {
			addressInfo.phone = phone;
			return;
		}
		if (phone.equals(addressInfo.phone)) {
			return;
		}
		StringBuffer stringBuffer = new StringBuffer("是否将");
		// The dialog wording uses the sender label for SELECT_ADDRESS_SEND and the receiver label
		// for any other code.
		if (requestCode == SELECT_ADDRESS_SEND) {
			stringBuffer.append("发货");
		} else {
			stringBuffer.append("送货");
		}
		stringBuffer.append("电话设置为").append(phone);
		DialogHelper.showWarningDialog(getContext(), "提示", stringBuffer.toString(), new OnClickListener() {
			@Override
			public void onClick(View v) {
				addressInfo.phone = phone;
				if (requestCode == SELECT_ADDRESS_SEND) {
					refreshTakeInfos();
				} else {
					refreshReceiveInfos();
				}
			}
		});
	}

	/**
	 * Reads the picked contact through FdUtils. A non-null map fills the requesting side's name
	 * and phone; a null map opens the permission dialog with request code 257.
	 */
	private void setPhone(Intent data, final int requestCode) {
		if (data == null) {
			return;
		}
		final Uri uri = data.getData();
		if (uri != null) {
			FdUtils.getSingleContactInfoWithSelectDialog(fragment.getActivity(), uri, new PhoneSelectCallBack() {

				@Override
				public void onPhoneSelect(Map<String, Object> contactMap) {
					if (contactMap != null) {
						String name = (String) contactMap.get("name");
						// Only the first number in the contact's phone list is used.
						String phone = (String) ((List<String>) contactMap.get("phone")).get(0);
						if (requestCode == SELECT_PHONE_SEND) {
							takeInfos.phone = phone;
							takeInfos.name = name;
							refreshTakeInfos();
						} else if (requestCode == SELECT_PHONE_RECEIVER) {
							receiveInfos.name = name;
							receiveInfos.phone = phone;
							refreshReceiveInfos();
						}
					} else {
						FdUtils.showPhonePermissionFalseDialog(fragment, 257);
					}

				}
			});
		}
	}

	/**
	 * Sends the side's current location and door number as the picker's starting point; the pick
	 * comes back under key_addrinfo_result with the same request code.
	 */
	private void startAddressSelectActivity(AddressInfosBean addressInfo, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
		GetAddressListBean.AddressEntity addressEntity = new GetAddressListBean.AddressEntity();
		addressEntity.setLatitude(addressInfo.latitude);
		addressEntity.setLongitude(addressInfo.longitude);
		addressEntity.setTitle(addressInfo.title);
		addressEntity.setArea(addressInfo.area);
		addressEntity.setAddress(addressInfo.address);
		intent.putExtra("key_addrinfo_from", addressEntity);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取联系人电话
	 */
	private void getPhone(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 填写信息检测
	 *
	 * @return true没有问题，false填写有问题
	 */
	public boolean selfCheck() {
		// Checks run in order and stop at the first failure with a tip: sender phone, title and
		// coordinates, then the same for the receiver. Coordinates fail only when negative, so 0.0
		// passes.
		if (takeInfos == null) {
			Tips.tipShort("发货信息异常");
			return false;
		}
		if (receiveInfos == null) {
			Tips.tipShort("收货信息异常");
			return false;
		}

		if (!BusinessUtil.isValidePhone(takeInfos.phone, "发货人")) {
			return false;
		}
		if (TextUtils.isEmpty(takeInfos.title)) {
			Tips.tipShort("请选择发货地址");
			return false;
		}
		if (takeInfos.longitude < 0 || takeInfos.latitude < 0) {
			Tips.tipShort("发货地经纬度异常");
			return false;
		}

		if (!BusinessUtil.isValidePhone(receiveInfos.phone, "收货人")) {
			return false;
		}
		if (TextUtils.isEmpty(receiveInfos.title)) {
			Tips.tipShort("请选择收货地址");
			return false;
		}
		if (receiveInfos.longitude < 0 || receiveInfos.latitude < 0) {
			Tips.tipShort("收货地经纬度异常");
			return false;
		}
		return true;
	}

	/**
	 * Keeps a local history for sides not saved on the server (id ≤ 0); a row matching on door
	 * number, exact latitude and mobile gets its time and use count bumped and the method returns,
	 * otherwise the address is saved as a new row.
	 */
	public void saveHistoryAddress(AddressInfosBean addrInfo) {
		if (addrInfo == null) {
			return;
		}
		if (addrInfo.addressId > 0) {
			return;
		}
		AddressHistoryBean historyBean = new AddressHistoryBean();
		historyBean.setLatitude(addrInfo.latitude);
		historyBean.setLongitude(addrInfo.longitude);
		historyBean.setTitle(addrInfo.title);
		historyBean.setArea(addrInfo.area);
		historyBean.setAddress(addrInfo.address);
		historyBean.setMobile(addrInfo.phone);
		historyBean.setCity(addrInfo.city);
		// District is filled from area, the same value passed to setArea.
		historyBean.setDistrict(addrInfo.area);
		historyBean.setName(addrInfo.name);
		List<AddressHistoryBean> historyBeans = App.db().queryAll(AddressHistoryBean.class);
		// Rows are stamped just before the current time when their updateTime is 0. Rows after a
		// match are not visited, so they keep a zero time until a later call reaches them.
		for (AddressHistoryBean item : historyBeans) {
			if (item.getUpdateTime() == 0) {
				item.setUpdateTime(System.currentTimeMillis() - 100);
				App.db().update(item);
			}
			if (historyBean.getAddress().equals(item.getAddress()) && historyBean.getLatitude() == item.getLatitude()
					&& historyBean.getMobile().equals(item.getMobile())) {
				item.setUpdateTime(System.currentTimeMillis());
				item.addUseTimes();
				App.db().update(item);
				return;
			}
		}
		App.db().save(historyBean);
	}

	/**
	 * A null poi leaves the bean unchanged; door number, phone, name and id are never touched
	 * here.
	 */
	private void setAddressForSmart(PoiInfo poiInfo, AddressInfosBean addressInfo) {
		if (poiInfo != null) {
			addressInfo.latitude = poiInfo.location.latitude;
			addressInfo.longitude = poiInfo.location.longitude;
			addressInfo.city = poiInfo.city;
			addressInfo.title = poiInfo.name;
			addressInfo.area = poiInfo.address;
		}
	}

	public void setPhoneAndAddrNo(String name, String phone, String addrNo, int fillBackType) {
		// Records the side for later smart-search fill-back, then overwrites only the fields given
		// as non-empty; for example, name "" with a phone set keeps the old name. Other type
		// values are recorded but change no bean.
		this.fillBackType = fillBackType;
		if (fillBackType == FILL_BACK_TYPE_TAKE) {
			if (!TextUtils.isEmpty(name)) {
				takeInfos.name = name;
			}
			if (!TextUtils.isEmpty(phone)) {
				takeInfos.phone = phone;
			}
			if (!TextUtils.isEmpty(addrNo)) {
				takeInfos.address = addrNo;
			}
			refreshTakeInfos();
		} else if (fillBackType == FILL_BACK_TYPE_RECEIVE) {
			if (!TextUtils.isEmpty(name)) {
				receiveInfos.name = name;
			}
			if (!TextUtils.isEmpty(phone)) {
				receiveInfos.phone = phone;
			}
			if (!TextUtils.isEmpty(addrNo)) {
				receiveInfos.address = addrNo;
			}
			refreshReceiveInfos();
		}
	}

	/**
	 * Needs the smart popup created by activated; without it the call only records the side. The
	 * search runs 50 ms later, and the popup opens under the side's address text once results
	 * arrive; errors show nothing.
	 */
	public void searchAddShowSmartPop(final String address, final int fillBackType) {
		this.fillBackType = fillBackType;
		if (smartAddrPopWindow != null) {
			FdCommon.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					smartAddrPopWindow.searchAddress(address, new SmartAddrPopWindow.OnSearchResultBackListener() {
						@Override
						public void onSearchResult() {
							if (fillBackType == FILL_BACK_TYPE_TAKE) {
								smartAddrPopWindow.show(mTextTakeAddr, Gravity.BOTTOM);
							} else if (fillBackType == FILL_BACK_TYPE_RECEIVE) {
								smartAddrPopWindow.show(mTextReceiverAddr, Gravity.BOTTOM);
							}
						}

						@Override
						public void onError(String msg) {

						}
					});
				}
			}, 50);
		}

	}

	// 高德坐标近似转换为百度坐标
	private double gaoToBaiduDeLat(double lat_gao) {
		return lat_gao + 0.006;
	}

	private double gaoToBaiduDeLng(double lng_gao) {
		return lng_gao + 0.0065;
	}

	/**
	 * Every edit stores the phone and runs history matching. An empty match closes the popup; a
	 * non-empty one lists candidates under this field.
	 */
	private final AbsTextWatcher takePhoneEditWatcher = new AbsTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			takeInfos.phone = s.toString();
			addressMatcher.match(takeInfos.phone, new MatchCallBack<List<AddressHistoryBean>>() {
				@Override
				public void onMatch(final List<AddressHistoryBean> addressList) {
					if (addressList == null || addressList.isEmpty()) {
						dismissDialog();
						return;
					}
					showSearchAddressPopup(addressList, takeInfos);
				}
			});
		}
	};

	/**
	 * Receiver twin of takePhoneEditWatcher, anchoring matches under the receiver phone field.
	 */
	private final AbsTextWatcher receivePhoneEditWatcher = new AbsTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			receiveInfos.phone = s.toString();
			addressMatcher.match(receiveInfos.phone, new MatchCallBack<List<AddressHistoryBean>>() {
				@Override
				public void onMatch(final List<AddressHistoryBean> addressList) {
					if (addressList == null || addressList.isEmpty()) {
						dismissDialog();
						return;
					}
					showSearchAddressPopup(addressList, receiveInfos);
				}
			});
		}
	};
}
