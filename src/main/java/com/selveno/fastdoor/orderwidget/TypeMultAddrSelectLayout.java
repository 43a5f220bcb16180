/*
 * A custom LinearLayout form that edits one sender ("take") address and up to MAXADDRCOUNT
 * receiver addresses, with each address held in an AddressInfosBean. The sender fields write
 * straight into takeInfos through text watchers. Receivers live in recInfoList and appear as
 * RecyclerView rows, followed by a footer row for adding one more. Pickers and network calls go
 * through the Fragment passed to activated(), and their results come back through
 * onActivityResult, matched by the SELECT_* request codes and the remembered row position. After
 * each change, refreshTakeInfos or refreshReceiveInfos tells OnAddressUpdateListener whether every
 * address has a positive latitude. Favorite checkboxes reverse-geocode the coordinates before
 * addAddress saves them.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.selveno.fastdoor.iteration.activity.FiltrationAddressActivity;
import com.selveno.fastdoor.iteration.activity.SelectAddressV20Activity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pickers are started by the fragment given to activated(), so their results reach this view only
 * through the OrderAction onActivityResult override.
 */
public class TypeMultAddrSelectLayout extends LinearLayout implements OrderAction, View.OnClickListener,
											CompoundButton.OnCheckedChangeListener {

	/**
	 * Values for curCollectType, which tells the reverse-geocode callback whether the pending
	 * favorite belongs to takeInfos or to recInfoList.get(curCollectPosition).
	 */
	public static final int COLLECT_FROM_TAKE = 0;
	public static final int COLLECT_FROM_RECEIVER = 1;

	/**
	 * Request codes passed to fragment.startActivityForResult and matched in onActivityResult;
	 * they must stay distinct from each other and from the literal 291 also handled there.
	 */
	public static final int SELECT_PHONE_TAKE = 1111;
	public static final int SELECT_PHONE_RECEIVER = 1113;
	public static final int SELECT_ADDRESS_TAKE = 1112;
	public static final int SELECT_ADDRESS_RECEIVER = 1114;
	/**
	 * With a cap of 3, both the footer check and onAddAddressClick test size > MAXADDRCOUNT - 1,
	 * so adding stops once the list holds 3 receivers.
	 */
	public static final int MAXADDRCOUNT = 3;
	
	private LinearLayout mLlSendAddress;
	private EditText mEtSendName;
	private EditText mEtSendPhone;
	private TextView mTextSendAddr;
	private EditText mTextSendAddrDetail;
	private ImageView mImgSelectSendPhone;
	private CheckBox mCbSaveTakeAddr;
	private RecyclerView mRecyclerView;


	/**
	 * Sender bean, mutated in place by watchers, pickers, history popups and setDefultSendInfo;
	 * getTakeInfos hands out this same instance.
	 */
	private final AddressInfosBean takeInfos = new AddressInfosBean();
	/**
	 * Receivers in display order, where adapter row i binds index i. It starts with one empty
	 * bean, clearReceiveeAddress resets it to one, and onDeleteClick refuses to drop the last
	 * entry.
	 */
	private final List<AddressInfosBean> recInfoList = new ArrayList<>();


	private MultAddressAdapter listAdapter;

	/**
	 * Phone watcher last attached for each adapter position, kept so a later bind can detach it
	 * before refilling the field.
	 */
	private final SparseArray<MyTextWatcher> textWatchers = new SparseArray<>();

	private GeoCoder geoCoder;

	/**
	 * Receiver index the reverse-geocode callback saves into when curCollectType is
	 * COLLECT_FROM_RECEIVER; set by the row checkbox listener.
	 */
	private int curCollectPosition;
	private int curCollectType;
	private Fragment fragment;
	/**
	 * Created together with geoCoder in initGeoCoder. It stays non-null after detach, which is how
	 * onAttachedToWindow tells that the geocoder was built once and destroyed.
	 */
	private ReverseGeoCodeOption reverseGeoCodeOption;
	private Context context;
	private SmartAddrPopWindow smartAddrPopWindow;
	/**
	 * Receiver index that smart-popup picks, request 291 results and setPhoneAndAddrNo write into.
	 */
	private int currentSmartPopFillbackPosition;

	private BubblePopupWindow popWindow;
	/**
	 * Receiver index used when SELECT_ADDRESS_RECEIVER or SELECT_PHONE_RECEIVER results arrive;
	 * set just before the picker starts.
	 */
	private int curReceiveAddrPosition;
	private OnAddressUpdateListener onAddressUpdateListener;
	private AddressMatcher mAddressMatcher;

	private OnAddressPositionChangedListener onPositionChangedListener;


	/**
	 * Receives true only when the sender and every receiver have latitude > 0, meaning a cost
	 * query can be made.
	 */
	public interface OnAddressUpdateListener{
		void onAddressUpdate(boolean isAbleForGetCost);
	}

	public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener){
		this.onAddressUpdateListener = onAddressUpdateListener;
	}

	public void setOnPositionChangedListener(OnAddressPositionChangedListener listener){
		this.onPositionChangedListener = listener;
	}
	
	/**
	 * Stores the context only; this constructor neither inflates the layout nor runs initData or
	 * initView, so the view fields stay null.
	 */
	public TypeMultAddrSelectLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflation must come before initView's findViewById calls. initData runs first because the
	 * watchers and adapter set up in initView rely on mAddressMatcher and the first receiver bean.
	 */
	public TypeMultAddrSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_type_helpgo_mult_addr_select, this);
		initData();
		initView();
	}

	private void initData() {

		recInfoList.add(new AddressInfosBean());
		mAddressMatcher = new AddressMatcher();
	}

	private void initView() {
		mLlSendAddress = (LinearLayout) findViewById(R.id.ll_send_address);
		mEtSendName = (EditText) findViewById(R.id.et_name_send);
		mEtSendPhone = (EditText) findViewById(R.id.et_phone_send);
		BusinessUtil.setInputTypeNumberFirst(mEtSendPhone);
		mTextSendAddr = (TextView) findViewById(R.id.tv_send_address);
		mTextSendAddrDetail = (EditText) findViewById(R.id.tv_send_address_detail);
		mImgSelectSendPhone = (ImageView) findViewById(R.id.img_send_phone_select);
		mCbSaveTakeAddr = (CheckBox) findViewById(R.id.cb_send_address_save);
		mRecyclerView = findViewById(R.id.recyclerview);

		mLlSendAddress.setOnClickListener(this);
		mImgSelectSendPhone.setOnClickListener(this);
		mCbSaveTakeAddr.setOnCheckedChangeListener(this);
		
		// Copies every name edit into takeInfos.name, so the bean never lags the field.
		mEtSendName.addTextChangedListener(new AbsTextWatcher() {			
			@Override
			public void afterTextChanged(Editable s) {
				takeInfos.name = s.toString();
			}
		});
		// The phone watcher is a field, not an inline object, so setPhone can detach and reattach
		// this exact instance.
		mEtSendPhone.addTextChangedListener(takeWatcher);


		// Caps the door-number detail at 30 characters by dropping the last one and calling
		// setText, which re-enters this watcher. Pasting 32 characters leaves 31, the nested call
		// trims to 30, and then the trimmed text is stored in takeInfos.address.
		mTextSendAddrDetail.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				try{
					int length = mTextSendAddrDetail.getText().length();
					String addrDetail = mTextSendAddrDetail.getText().toString();
					if(length > 30){
						mTextSendAddrDetail.setText(addrDetail.substring(0,length - 1));
						mTextSendAddrDetail.setSelection(mTextSendAddrDetail.getText().length());
						Tips.tipShort("门牌号最多输入30字");
					}
					takeInfos.address = mTextSendAddrDetail.getText().toString().trim();
				} catch (Exception e){
					e.printStackTrace();
				}

			}
		});


		// The sender picker, phone picker and favorite box stay disabled until activated()
		// supplies a fragment to start activities with.
		setViewEnable(false);

		initRecyclerView();
		initGeoCoder();
	}

	/**
	 * Turns off nested scrolling and lets the linear manager auto-measure, so the list sizes to
	 * its rows inside the surrounding layout.
	 */
	private void initRecyclerView() {

		mRecyclerView.setNestedScrollingEnabled(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL,false);
		linearLayoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		listAdapter = new MultAddressAdapter();
		mRecyclerView.setAdapter(listAdapter);
	}

	/**
	 * Rebuilds the geocoder after a detach has destroyed it. On first attach geoCoder is already
	 * set by the constructor, so nothing is rebuilt.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (geoCoder == null && reverseGeoCodeOption != null) {
			initGeoCoder();
		}
	}

	/**
	 * Releases the matcher and geocoder. geoCoder is nulled so a later attach recreates it, while
	 * reverseGeoCodeOption is kept as the marker for that.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAddressMatcher != null) mAddressMatcher.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
	}

	/**
	 * Creates the map SDK geocoder. Only reverse results are used: each one is routed by
	 * curCollectType to the sender or to the receiver at curCollectPosition and passed to
	 * addAddress. Forward geocode results are ignored.
	 */
	private void initGeoCoder() {
		geoCoder = GeoCoder.newInstance();
		reverseGeoCodeOption = new ReverseGeoCodeOption();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				// Without address components nothing is saved, because addAddress needs province,
				// city and district.
				if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddressDetail() == null) return;
				ReverseGeoCodeResult.AddressComponent address = reverseGeoCodeResult.getAddressDetail();
				if(curCollectType == COLLECT_FROM_TAKE){
					addAddress(address,takeInfos);
				} else if( curCollectType == COLLECT_FROM_RECEIVER){
					addAddress(address,recInfoList.get(curCollectPosition));
				}
			}
		});
	}

	/**
	 * No-op TextWatcher base, so anonymous watchers only override afterTextChanged.
	 */
	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Stores the typed sender phone and asks the matcher for history entries with that phone. An
	 * empty or null match closes any open popup; otherwise the popup is anchored under the sender
	 * phone field.
	 */
	private MyTextWatcher takeWatcher = new MyTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

			String phone = s.toString();
			if (TextUtils.isEmpty(phone)) {
				phone = "";
			}
			takeInfos.phone = phone;


			mAddressMatcher.match(phone, new MatchCallBack<List<AddressHistoryBean>>() {
				@Override
				public void onMatch(List<AddressHistoryBean> addressHistoryBeans) {
					if (addressHistoryBeans == null || addressHistoryBeans.isEmpty()) {
						dismissDialog();
						return;
					}
					showSearchAddressPopup(addressHistoryBeans, takeInfos, mEtSendPhone, 0);
				}
			});
		}
	};

	/**
	 * Single popup shared by the sender and all receiver rows; opening it for one field closes it
	 * for another.
	 */
	SearchAddressPopup addressPopup;
	
	private void dismissDialog(){
		if(addressPopup != null){
			addressPopup.dismiss();
		}
	}
	
	/**
	 * Each call closes the previous popup before creating a new one.
	 */
	private void showSearchAddressPopup(List<AddressHistoryBean> dataList, final AddressInfosBean addressInfos, View anchorView, int viewPosition){
		dismissDialog();
		addressPopup = new SearchAddressPopup(getContext());
		addressPopup.setListener(new SearchAddressPopup.OnItemClickListener() {
			
			@Override
			public void onItemClick(AddressHistoryBean addressHistoryBean) {
				
				dismissDialog();
				
				// A history pick overwrites nine fields of the target bean, including addressId,
				// so a favorite from history shows as checked after the refresh.
				addressInfos.name = addressHistoryBean.getName();
				addressInfos.address = addressHistoryBean.getAddress();
				addressInfos.area = addressHistoryBean.getArea();
				addressInfos.title = addressHistoryBean.getTitle();
				addressInfos.phone = addressHistoryBean.getMobile();
				addressInfos.longitude = addressHistoryBean.getLongitude();
				addressInfos.latitude = addressHistoryBean.getLatitude();
				addressInfos.city = addressHistoryBean.getCity();
				addressInfos.addressId = addressHistoryBean.getAddress_id();
				
				// Reference comparison decides which refresh runs: only the takeInfos instance
				// itself redraws the sender fields, and any receiver bean redraws the list.
				if (addressInfos == takeInfos) {
					refreshTakeInfos();
				} else {
					refreshReceiveInfos();
				}
				
			}
		});
		addressPopup.updateAddress(dataList);
		addressPopup.show(anchorView);
	}


	/**
	 * Toggles only the sender's picker views; the receiver rows set their own checkbox enabled on
	 * every bind.
	 */
	private void setViewEnable(boolean enable) {
		mImgSelectSendPhone.setEnabled(enable);
		mCbSaveTakeAddr.setEnabled(enable);
		mLlSendAddress.setEnabled(enable);
	}

	/**
	 * The bubble is built once and reused; a visible one is dismissed first. It is shown 300 ms
	 * later on the main handler and stays for 3000 ms per setDisplyTime.
	 */
	private void showPopWindow(Context context, final View anchorView) {

		if(anchorView == null) return;

		if(popWindow == null) {
			popWindow = new BubblePopupWindow(getContext());

			View popView = View.inflate(context, R.layout.layout_popup_view, null);
			TextView contentTextView = (TextView) popView.findViewById(R.id.tvContent);
			contentTextView.setText("例：8号楼808室");
			popWindow.setBubbleView(popView);
			popWindow.setDisplyTime(3000);
		} else  {
			if(popWindow.isShowing()) popWindow.dismiss();
		}

		FdCommon.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popWindow.show(anchorView, Gravity.BOTTOM);
			}
		}, 300);
	}

	/**
	 * Built once, bound to the fragment known at that moment. Its picks fill the receiver at
	 * currentSmartPopFillbackPosition and then redraw the list.
	 */
	private void initSmartPop(){
		if(smartAddrPopWindow == null){
			smartAddrPopWindow = new SmartAddrPopWindow(fragment);
			smartAddrPopWindow.setOnItemClickListener(new SmartAddrPopWindow.OnSmartItemClickListener() {
				@Override
				public void onItemClicked(PoiInfo poiInfo) {
					setAddressForSmart(poiInfo,recInfoList.get(currentSmartPopFillbackPosition));
					refreshReceiveInfos();
				}
			});
		}
	}

	/**
	 * 通过查询地址显示弹窗
	 * @param addressName
	 * @param position
	 */
	public void searchAddShowSmartPop(final String addressName, int position){
		// The position is stored before the range check. getItemCount includes the footer, and the
		// anchor is looked up by RecyclerView child index.
		currentSmartPopFillbackPosition = position;
		if(listAdapter == null || position < 0 || position >= listAdapter.getItemCount()){
			return;
		}
		// Clears the row's title and area before the search, so the row shows no old address while
		// the popup loads.
		clearReceiveAddress(position);

		final View anchorView = mRecyclerView.getChildAt(position).findViewById(R.id.tv_receiver_address);

		delayPopShow(anchorView,addressName);
	}

	/**
	 * Does nothing unless initSmartPop has created the popup. After 50 ms it runs the search,
	 * shows the popup under the anchor on success and shows the error text as a tip on failure.
	 */
	private void delayPopShow(final View anchorView,final String addressName){
		if(smartAddrPopWindow == null) return;

		FdCommon.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {

				smartAddrPopWindow.searchAddress(addressName, new SmartAddrPopWindow.OnSearchResultBackListener() {
					@Override
					public void onSearchResult() {
						smartAddrPopWindow.show(anchorView, Gravity.BOTTOM);
					}

					@Override
					public void onError(String error) {
						Tips.tipShort(error);
					}
				});
			}
		},50);

	}

	/**
	 * The parameter is a Fragment despite its name. A null argument leaves the fragment and the
	 * disabled state unchanged, but initSmartPop still runs.
	 */
	public void activated(Fragment context){
		if(context != null){
			this.fragment = context;
			setViewEnable(true);
		}
		initSmartPop();
	}

	/**
	 * setText fires the name watcher, which writes the same value back into takeInfos.name.
	 */
	private void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			mEtSendName.setText(name);
		} else {
			mEtSendName.setText("");
		}

	}

	/**
	 * Detaches takeWatcher while filling, so a programmatic fill does not rewrite the bean or run
	 * history matching and open the popup. It also moves the caret to the end.
	 */
	private void setPhone(String phone) {

		mEtSendPhone.removeTextChangedListener(takeWatcher);
		if (!TextUtils.isEmpty(phone)) {
			mEtSendPhone.setText(phone);
		} else {
			mEtSendPhone.setText("");
		}
		mEtSendPhone.setSelection(mEtSendPhone.getText().toString()
				.length());
		mEtSendPhone.addTextChangedListener(takeWatcher);
	}

	/**
	 * Joins area and title with a full-width comma: area "A" and title "B" show "A，B", and an
	 * empty title shows just "A". The detail field is hidden whenever both are empty.
	 */
	private void setAddress(String area, String title) {

		StringBuffer buffer = new StringBuffer();

		buffer.append(TextUtils.isEmpty(area) ? "" : area)
				.append(TextUtils.isEmpty(title) ? "" : ("，" + title));

		mTextSendAddr.setText(buffer.toString());

		if (TextUtils.isEmpty(mTextSendAddr.getText().toString())){
			mTextSendAddrDetail.setVisibility(GONE);
		} else {
			mTextSendAddrDetail.setVisibility(VISIBLE);
		}
	}

	private void setAddressDetail(String address){
		if (!TextUtils.isEmpty(address)) {
			mTextSendAddrDetail.setText(address);
		} else {
			mTextSendAddrDetail.setText("");
		}
	}

	/**
	 * A stored address_group_id of 0, or one equal to group_id, selects the NetApi defaults, for
	 * example 0, or 7 with group 7. Otherwise, for example 5 with group 7, it uses the last
	 * location from prefs, with an empty detail and addressId -1.
	 */
	public void setDefultSendInfo() {
		if (takeInfos == null)
			return;

		boolean is_fd_group_address = false;

		int address_group_id = PrefUtil.getInt("address_group_id");
		int group_id = PrefUtil.getInt("group_id");
		if(address_group_id == 0 || address_group_id == group_id){
			is_fd_group_address = true;
		}

		if (is_fd_group_address) {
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
			takeInfos.address = "";
			takeInfos.area = PrefUtil.getString("location_district");
			takeInfos.phone = PrefUtil.getString("mobile");
			takeInfos.longitude = PrefUtil.getFloat("location_lng");
			takeInfos.latitude = PrefUtil.getFloat("location_lat");
			takeInfos.addressId = -1;
		}

		refreshTakeInfos();
	}

	/**
	 * Resets location, phone and favorite id, but keeps name and city. An addressId of -1 unchecks
	 * the favorite box on refresh.
	 */
	public void clearTakeAddress() {
		takeInfos.title = "";
		takeInfos.address = "";
		takeInfos.area = "";
		takeInfos.phone = "";
		takeInfos.longitude = 0;
		takeInfos.latitude = 0;
		takeInfos.addressId = -1;
		refreshTakeInfos();
	}

	/**
	 * Returns the list to a single empty receiver, which also brings back the footer's add row.
	 */
	public void clearReceiveeAddress() {
		recInfoList.clear();
		recInfoList.add(new AddressInfosBean());
		refreshReceiveInfos();
	}

	/**
	 * Clears only the displayed address text; phone, name, coordinates and addressId of that
	 * receiver are kept.
	 */
	private void clearReceiveAddress(int position){
		recInfoList.get(position).title = "";
		recInfoList.get(position).area = "";
		if(listAdapter != null) listAdapter.notifyDataSetChanged();
	}


	/**
	 * Pushes the sender bean into the views. The favorite box is checked for addressId > 0, and
	 * this programmatic setChecked is ignored by onCheckedChanged because the box is not pressed.
	 */
	private void refreshTakeInfos() {
		if (takeInfos == null) {
			return;
		}
		setName(takeInfos.name);
		setPhone(takeInfos.phone);
		setAddress(takeInfos.area, takeInfos.title);
		setAddressDetail(takeInfos.address);
		mCbSaveTakeAddr.setChecked(takeInfos.addressId > 0);
		if (onAddressUpdateListener != null) {
			boolean isAbleForGetCost = false;
			// The flag starts true only if both the first receiver and the sender have latitude >
			// 0. The loop then turns it false at the first receiver with latitude <= 0, and it
			// stays false. Sender 31 with receivers [31, 0] gives true at first, and the second
			// receiver makes it false.
			if (recInfoList != null &&  recInfoList.size() > 0
					&& recInfoList.get(0).latitude > 0 && takeInfos.latitude > 0){
				isAbleForGetCost = true;
			}
			for (AddressInfosBean addressInfosBean : recInfoList) {
				if (isAbleForGetCost && addressInfosBean.latitude > 0){
					continue;
				}
				isAbleForGetCost = false;
			}
			onAddressUpdateListener.onAddressUpdate(isAbleForGetCost);
		}
	}

	/**
	 * Redraws the rows, then computes the same all-latitudes-positive flag as refreshTakeInfos.
	 */
	private void refreshReceiveInfos() {
		if(listAdapter != null) listAdapter.notifyDataSetChanged();
		if (onAddressUpdateListener != null) {
			boolean isAbleForGetCost = false;
			if (recInfoList != null &&  recInfoList.size() > 0
					&& recInfoList.get(0).latitude > 0 && takeInfos.latitude > 0){
				isAbleForGetCost = true;
			}
			for (AddressInfosBean addressInfosBean : recInfoList) {
				if (isAbleForGetCost && addressInfosBean.latitude > 0){
					continue;
				}
				isAbleForGetCost = false;
			}
			onAddressUpdateListener.onAddressUpdate(isAbleForGetCost);
		}
	}

	/**
	 * Returns the live bean, so callers' changes show up here without a refresh.
	 */
	public AddressInfosBean getTakeInfos() {
		return takeInfos;
	}
	
	public LatLng getTakeLatLng(){
		return new LatLng(takeInfos.latitude, takeInfos.longitude);
	}

	/**
	 * Only the first receiver; getAllReceiverInfos gives the whole live list.
	 */
	public AddressInfosBean getReceiverInfos() {
		if (recInfoList != null && recInfoList.size() > 0){
			return recInfoList.get(0);
		}
		return null;
	}

	public LatLng getReceLatLng(){
		return new LatLng(recInfoList.get(0).latitude, recInfoList.get(0).longitude);
	}

	public List<AddressInfosBean> getAllReceiverInfos() {
		if (recInfoList != null && recInfoList.size() > 0){
			return recInfoList;
		}
		return null;
	}

	public int getAddressCount(){
		return recInfoList.size();
	}

	/**
	 * Builds "lng,lat" pairs joined by ";" and skips receivers with latitude <= 0. Receivers
	 * (121.5,31.2), (0,0) and (121.4,31.1) give "121.5,31.2;121.4,31.1".
	 */
	public String getReceiveLatLngStr(){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i <recInfoList.size() ; i++) {
			if (recInfoList.get(i).latitude > 0){
				if(buffer.length() > 0){
					buffer.append(";");
				}
				buffer.append(recInfoList.get(i).longitude);
				buffer.append(",");
				buffer.append(recInfoList.get(i).latitude);
			}
		}
		return buffer.toString();

	}

	/**
	 * Pairs price entries with receivers by index, so any size mismatch discards the whole update.
	 * The binder shows amount divided by 100.
	 */
	public void refreshDistAndAmount(List<GetPricev20Response.DataEntity.Datas.Infos> infoses){
		if (infoses == null) return;
		if (infoses.size() != recInfoList.size()) return;
		for (int i = 0;i<infoses.size();i++){
			recInfoList.get(i).distance = infoses.get(i).dist;
			recInfoList.get(i).amount = infoses.get(i).exp;
		}

		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_send_address:
			startAddressSelectActivity(takeInfos, SELECT_ADDRESS_TAKE);
			break;
		case R.id.img_send_phone_select:
			getPhone(SELECT_PHONE_TAKE);
			break;
		default:
			break;
		}
	}

	/**
	 * The isPressed check lets only user taps act, not the setChecked calls made by refreshes or
	 * by the reverts below. Checking requires a phone and a title, then reverse-geocodes the
	 * sender coordinates so the callback can call addAddress. Unchecking calls deleteAddress.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(!buttonView.isPressed()) return;
		// Set before the checks, so a later geocode result is routed to the sender.
		curCollectType = COLLECT_FROM_TAKE;
		if (isChecked) {
			if (TextUtils.isEmpty(takeInfos.phone)) {
				Tips.tipShort("收藏前请先将地址和电话填写完整");
				mCbSaveTakeAddr.setChecked(false);
				return;
			} else if (TextUtils.isEmpty(takeInfos.title)) {
				Tips.tipShort("收藏前请先将地址和电话填写完整");
				mCbSaveTakeAddr.setChecked(false);
				return;
			}

			if (takeInfos != null) {
				reverseGeoCodeOption.location(new LatLng(takeInfos.latitude, takeInfos.longitude));
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
			}

		}else {
			deleteAddress(takeInfos);
		}
	}

	/**
	 * Skips a bean already saved as a favorite. Province, city and district come from the geocode
	 * result, and the rest from the bean. On success the new id is stored in the bean, which keeps
	 * the box checked on the next refresh.
	 */
	private void addAddress(ReverseGeoCodeResult.AddressComponent address, final AddressInfosBean infos){

		if (infos.addressId > 0){
			return;
		}

		HashMap<String, Object> map = new HashMap<>();
		map.put("province", address.province);
		map.put("city", address.city);
		map.put("district", address.district);
		map.put("title", infos.title);
		map.put("area", infos.area);
		map.put("address", infos.address);
		map.put("latitude", infos.latitude);
		map.put("longitude", infos.longitude);
		map.put("mobile", infos.phone);

		NetApi.addAddress(map, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				int addressId = response.getData().getAddress_id();
				infos.addressId = addressId;
				Tips.tipShort("收藏地址成功");
			}
		});
	}

	/**
	 * Runs only for saved favorites (id > 0). Success resets the id to -1, so later checks treat
	 * the bean as not saved.
	 */
	private void deleteAddress(final AddressInfosBean infos){
		if (infos.addressId <= 0){
			return;
		}

		NetApi.deleteAddress(infos.addressId,new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				Tips.tipShort("取消收藏地址成功");
				infos.addressId = -1;
			}
		});

	}

	/**
	 * Each address result is copied into the bean at the remembered position before the refresh.
	 * When no door-number detail came back, the bubble hint and keyboard are shown on the matching
	 * detail field.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 来自页面的返回数据处理
		if (requestCode == SELECT_PHONE_TAKE && resultCode == Activity.RESULT_OK) {
			setPhone(data, SELECT_PHONE_TAKE);
		}else if(requestCode == SELECT_PHONE_RECEIVER && resultCode == Activity.RESULT_OK){
			setPhone(data, SELECT_PHONE_RECEIVER);
		} else if (requestCode == SELECT_ADDRESS_TAKE && resultCode == Activity.RESULT_OK) {
			setAddress(data, takeInfos, SELECT_ADDRESS_TAKE);
			refreshTakeInfos();
			if(isShowldShowPop(takeInfos)){
				showPopWindow(context, mTextSendAddrDetail);
				mTextSendAddrDetail.requestFocus();
				InputTools.showKeyBoard(mTextSendAddrDetail);
			}
		} else if (requestCode == SELECT_ADDRESS_RECEIVER && resultCode == Activity.RESULT_OK) {
			setAddress(data, recInfoList.get(curReceiveAddrPosition), SELECT_ADDRESS_RECEIVER);
			refreshReceiveInfos();
			if(isShowldShowPop(recInfoList.get(curReceiveAddrPosition))){
				// currentEditText is the detail field of the row last bound at currentPosition,
				// which the row's address click sets before opening the picker.
				showPopWindow(context, currentEditText);
				InputTools.showKeyBoard(currentEditText);
			}
		} else if (requestCode == 291
				&& resultCode == Activity.RESULT_OK){
			if (data == null) return;
			setAddressForSmart((PoiInfo) data.getParcelableExtra("key_addrinfo_result"),
					recInfoList.get(currentSmartPopFillbackPosition));

			refreshReceiveInfos();
		}
	}

	/**
	 * True when the bean has no door-number detail, which is when the user is prompted to type
	 * one.
	 */
	private boolean isShowldShowPop(AddressInfosBean addressInfos){
		if(addressInfos != null && TextUtils.isEmpty(addressInfos.address)){
			return true;
		}
		return false;
	}
	
	/**
	 * Passes the picked contact URI to the FdUtils helper. Its callback takes the first phone of
	 * the returned list, and a null map leads to the permission dialog with code 257.
	 */
	private void setPhone(final Intent data, final int requestCode) {
		if (data == null)
			return;
		Uri contactData = data.getData();
		if (contactData != null) {
			FdUtils.getSingleContactInfoWithSelectDialog(fragment.getActivity(), contactData, new PhoneSelectCallBack() {
				
				@Override
				public void onPhoneSelect(Map<String, Object> contactInfo) {
					if (contactInfo != null) {
						
						String name = (String) contactInfo.get("name");
						@SuppressWarnings("unchecked")
						String phone = ((List<String>) contactInfo.get("phone")).get(0);
						
						if(requestCode == SELECT_PHONE_TAKE) {
							takeInfos.phone = phone;
							takeInfos.name = name;
							refreshTakeInfos();
						} else if(requestCode == SELECT_PHONE_RECEIVER){
							// The receiver position is bounds-checked, since rows may have been
							// deleted while the contact picker was open.
							if(recInfoList != null && recInfoList.size() > curReceiveAddrPosition){
								recInfoList.get(curReceiveAddrPosition).name = name;
								recInfoList.get(curReceiveAddrPosition).phone = phone;
								if(listAdapter != null) listAdapter.notifyDataSetChanged();
							}

						}
					} else {
						FdUtils.showPhonePermissionFalseDialog(fragment, 257);
					}
				}
			});
			
		}
	}
	/**
	 * Copies the picked address entity into the bean. The entity's mobile is not copied directly
	 * but handed to showAlertDialog, which decides whether to adopt it.
	 */
	private void setAddress(Intent data, AddressInfosBean infos, int requestCode) {
		if (data == null)
			return;
		GetAddressListBean.AddressEntity address = data
				.getParcelableExtra("key_addrinfo_result");
		if (address != null) {
			infos.latitude = address.getLatitude();
			infos.longitude = address.getLongitude();
			infos.city = address.getCity();
			infos.title = address.getTitle();
			infos.area = address.getArea();
			infos.address = TextUtils.isEmpty(address.getAddress())?"":address.getAddress();
			String mobile = address.getMobile();
			infos.addressId = address.getAddress_id();

			showAlertDialog(infos, mobile,requestCode);

		}
	}

	/**
	 * Fills the location, city, POI name as title and POI address as area; phone, name and
	 * door-number detail are left as they were.
	 */
	private void setAddressForSmart(PoiInfo poiInfo, AddressInfosBean infos){
		if(poiInfo != null){
			infos.latitude = poiInfo.location.latitude;
			infos.longitude = poiInfo.location.longitude;
			infos.city = poiInfo.city;
			infos.title = poiInfo.name;
			infos.area = poiInfo.address;
		}
	}

	/**
	 * Updates only the non-empty values, and only when the position is in range, then always
	 * redraws the rows.
	 */
	public void setPhoneAndAddrNo(String phone, String addrNo, int position){
		currentSmartPopFillbackPosition = position;
		if(position < recInfoList.size()){
			if (!TextUtils.isEmpty(phone)) {
				recInfoList.get(currentSmartPopFillbackPosition).phone = phone;
			}
			if (!TextUtils.isEmpty(addrNo)){
				recInfoList.get(currentSmartPopFillbackPosition).address = addrNo;
			}
		}
		if(listAdapter != null) listAdapter.notifyDataSetChanged();
	}
	/**
	 * No new phone: nothing changes. Empty bean phone: the new one is adopted silently, and the
	 * caller's refresh shows it. Equal phones: nothing changes. Bean "A" and picked "B": a confirm
	 * dialog asks, and only on confirm is B stored and the matching side refreshed.
	 */
	private void showAlertDialog(final AddressInfosBean infos, final String phone,final int requestCode) {
		if(TextUtils.isEmpty(phone)){
			return;
		}
		if(TextUtils.isEmpty(infos.phone)){
			infos.phone = phone;
			return;
		}
		if(phone.equals(infos.phone)){
			return;
		}
		StringBuffer msg = new StringBuffer("是否将");
		if(requestCode == SELECT_ADDRESS_TAKE){
			msg.append("发货");
		} else {
			msg.append("送货");
		}
		msg.append("电话设置为").append(phone);

		DialogHelper.showWarningDialog(getContext(), "提示", msg.toString(), new OnClickListener() {
			public void onClick(View v) {
				infos.phone = phone;
				if (requestCode == SELECT_ADDRESS_TAKE) {
					refreshTakeInfos();
				} else {
					refreshReceiveInfos();
				}
			}
		});
	}

	/**
	 * No-op before activated(). It sends the bean's current coordinates and text as
	 * "key_addrinfo_from", and the picker answers with "key_addrinfo_result", which setAddress
	 * reads.
	 */
	private void startAddressSelectActivity(AddressInfosBean addressInfos, int requestCode) {

		if(fragment == null) return;

		Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
		GetAddressListBean.AddressEntity entity = new GetAddressListBean.AddressEntity();
		entity.setLatitude(addressInfos.latitude);
		entity.setLongitude(addressInfos.longitude);
		entity.setTitle(addressInfos.title);
		entity.setArea(addressInfos.area);
		entity.setAddress(addressInfos.address);
		intent.putExtra("key_addrinfo_from", entity);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Opens the contacts picker; the chosen contact URI returns through onActivityResult with this
	 * request id.
	 */
	private void getPhone(int requestId) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		fragment.startActivityForResult(intent, requestId);
	}



	/**
	 * Stops at the first failure with a tip. Latitude and longitude only fail when negative, so 0
	 * passes. Every receiver needs a phone, a title and a phone that BusinessUtil accepts.
	 */
	public boolean selfCheck() {

		if (takeInfos == null) {
			Tips.tipShort("发货信息异常");
			return false;
		}
		if (recInfoList.size() < 1){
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

		for(AddressInfosBean infosBean : recInfoList){
			if (TextUtils.isEmpty(infosBean.phone) || TextUtils.isEmpty(infosBean.title)) {
				Tips.tipShort("请完成所有收货信息");
				return false;
			}
			if(!BusinessUtil.isValidePhone(infosBean.phone, "收货人")){
				return false;
			}
		}

		// Only the first receiver is compared with the sender, on both title and area.
		if(takeInfos.title.equals(recInfoList.get(0).title) && takeInfos.area.equals(recInfoList.get(0).area)){
			Tips.tipShort("发货地和收货地相同，无法生成订单");
			return false;
		}

		return true;
	}

	/**
	 * 保存历史地址到本地数据库
	 */
	public void saveHistoryAddress(AddressInfosBean addressInfosBean) {
		// Favorites (addressId > 0) are not written to history.
		if (addressInfosBean == null) {
			return;
		}

		if (addressInfosBean.addressId > 0){
			return;
		}
		AddressHistoryBean bean = new AddressHistoryBean();
		bean.setLatitude(addressInfosBean.latitude);
		bean.setLongitude(addressInfosBean.longitude);
		bean.setTitle(addressInfosBean.title);
		bean.setArea(addressInfosBean.area);
		bean.setAddress(addressInfosBean.address);
		bean.setMobile(addressInfosBean.phone);
		bean.setCity(addressInfosBean.city);
		bean.setDistrict(addressInfosBean.area);
		bean.setName(addressInfosBean.name);

		/* 保存地址之前，查询所有旧数据，为未设置updatetime的旧数据赋值；相同地址只更新使用记录 */
		List<AddressHistoryBean> addressHistoryBeans = App.db().queryAll(AddressHistoryBean.class);
		// Records with no update time get now minus 100 ms. A record with the same address, exact
		// latitude and mobile gets a fresh time and one more use, and the method returns without
		// saving a duplicate.
		for (AddressHistoryBean oldBean : addressHistoryBeans){
			if (oldBean.getUpdateTime() == 0){
				oldBean.setUpdateTime(System.currentTimeMillis() - 100);
				App.db().update(oldBean);
			}
			if (bean.getAddress().equals(oldBean.getAddress()) && bean.getLatitude() == oldBean.getLatitude()
					&& bean.getMobile().equals(oldBean.getMobile())){
				oldBean.setUpdateTime(System.currentTimeMillis());
				oldBean.addUseTimes();
				App.db().update(oldBean);
				return;
			}
		}
		App.db().save(bean);
	}

	/**
	 * The row-detail field set while binding the row at currentPosition; onActivityResult uses it
	 * to show the hint bubble.
	 */
	EditText currentEditText = null;
	int currentPosition = -1;
	private SparseArray<List<AddressHistoryBean>> phoneSearchAddrList = new SparseArray<>();

	/**
	 * Binds one row per recInfoList entry and a footer at index size. Every bind recreates the
	 * listeners, which capture that bind's position.
	 */
	class MultAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_FOOTER = 1;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType == TYPE_ITEM) {
				View itemView = LayoutInflater.from(context).inflate(R.layout.item_mult_addr_selector, parent, false);
				return new ItemViewHolder(itemView);
			}

			View footerView = LayoutInflater.from(context).inflate(R.layout.item_mult_addr_footer,parent,false);
			return new FooterHolder(footerView);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

			if(holder instanceof ItemViewHolder){
				final ItemViewHolder itemHolder = (ItemViewHolder)holder;

				if(currentPosition == position){
					currentEditText = itemHolder.etAddrOther;
				}

				// Only the first row shows the smart-fill help link.
				if (position == 0){
					itemHolder.tvSmartTip.setVisibility(View.VISIBLE);
					itemHolder.tvSmartTip.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							FdUtils.startSimpleWeb(fragment.getActivity(),"智能填写说明",
									"https://help.example/smart-fill-guide",false);
						}
					});
				} else {
					itemHolder.tvSmartTip.setVisibility(View.GONE);
				}
				// The stored amount is 100 times the shown value: distance 3.2 and amount 1250
				// show "3.2km  ·  12.5元".
				itemHolder.textDistance.setText(recInfoList.get(position).distance+"km  ·  "+(recInfoList.get(position).amount / 100.0) + "元");

				// The tags are set before any setText, so watchers left on a recycled holder see a
				// different tag and ignore the refill.
				itemHolder.etAgentPrice.setTag(position);
				itemHolder.etName.setTag(position);
				itemHolder.etPhone.setTag(position);
				if (recInfoList.get(position).agentPrice > 0){
					itemHolder.etAgentPrice.setText(""+recInfoList.get(position).agentPrice);
				} else {
					itemHolder.etAgentPrice.setText("");
				}
				// Detaches the watcher recorded for this position before the phone setText, so the
				// refill does not save the value again or run history matching.
				if(position < textWatchers.size()){
					itemHolder.etPhone.removeTextChangedListener(textWatchers.get(position));
					textWatchers.remove(position);
				}
				itemHolder.etPhone.setText(recInfoList.get(position).phone);
				itemHolder.etName.setText(recInfoList.get(position).name);
				StringBuilder addrBuilder = new StringBuilder();
				if(!TextUtils.isEmpty(recInfoList.get(position).area)){
					addrBuilder.append(recInfoList.get(position).area);
				}
				if(!TextUtils.isEmpty(recInfoList.get(position).title)){
					addrBuilder.append(",");
					addrBuilder.append(recInfoList.get(position).title);
				}
				itemHolder.textAddress.setText(addrBuilder.toString());
				itemHolder.textAddress.setTag(position);
				itemHolder.etAddrOther.setTag(position);
				if(TextUtils.isEmpty(itemHolder.textAddress.getText().toString())){
					itemHolder.etAddrOther.setVisibility(View.GONE);
				} else {
					itemHolder.etAddrOther.setVisibility(View.VISIBLE);
				}

				if(!TextUtils.isEmpty(recInfoList.get(position).address)){
					itemHolder.etAddrOther.setText(recInfoList.get(position).address);
				} else {
					itemHolder.etAddrOther.setText("");
				}

				// Each bind swaps the holder's watcher for one bound to this position, so edits
				// never land in a receiver the row no longer shows.
				itemHolder.etAddrOther.removeTextChangedListener(itemHolder.addrOtherWatcher);
				itemHolder.addrOtherWatcher = new MyTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						if((Integer)itemHolder.etAddrOther.getTag() != position) return;
						try{
							int length = itemHolder.etAddrOther.getText().length();
							String addrDetail = itemHolder.etAddrOther.getText().toString();
							// Same 30-character cap as the sender detail: setText re-enters the
							// watcher until the text fits, and then it is saved.
							if(length > 30){
								itemHolder.etAddrOther.setText(addrDetail.substring(0,length - 1));
								itemHolder.etAddrOther.setSelection(itemHolder.etAddrOther.getText().length());
								Tips.tipShort("门牌号最多输入30字");
							}
							saveAddrOther(itemHolder.etAddrOther.getText().toString().trim(),position);
						} catch (Exception e){
							e.printStackTrace();
						}

					}
				};
				itemHolder.etAddrOther.addTextChangedListener(itemHolder.addrOtherWatcher);

				itemHolder.etAgentPrice.removeTextChangedListener(itemHolder.priceWatcher);
				itemHolder.priceWatcher = new MyTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						if((Integer)itemHolder.etAgentPrice.getTag() != position) return;
						savePrice(s.toString(),position);
					}
				};
				itemHolder.etAgentPrice.addTextChangedListener(itemHolder.priceWatcher);

				// Saves the typed receiver phone and matches history for it. Unlike the sender, an
				// empty match leaves any open popup in place.
				MyTextWatcher textWatcher = new MyTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						if ((Integer) itemHolder.etPhone.getTag() != position) return;

						savePhone(s.toString(), position);
						/* 根据收货电话匹配历史地址 */
						mAddressMatcher.match(s.toString(), new MatchCallBack<List<AddressHistoryBean>>() {
							@Override
							public void onMatch(List<AddressHistoryBean> addressHistoryBeans) {
								if (addressHistoryBeans == null || addressHistoryBeans.isEmpty()) {
									return;
								}
								showSearchAddressPopup(addressHistoryBeans, recInfoList.get(position), itemHolder.etPhone, position);
							}
						});
					}
				};

				itemHolder.etPhone.addTextChangedListener(textWatcher);

				textWatchers.put(position,textWatcher);

				itemHolder.etName.removeTextChangedListener(itemHolder.nameWatcher);
				itemHolder.nameWatcher = new MyTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						// Checks the phone field's tag, which this bind set to the same position
						// as the name field's tag.
						if((Integer)itemHolder.etPhone.getTag() != position) return;
						saveName(s.toString(),position);
					}
				};
				itemHolder.etName.addTextChangedListener(itemHolder.nameWatcher);
				itemHolder.cbSaveAddress.setTag(position);
				// Checked when the receiver is a saved favorite. The old listener may see this
				// setChecked, but the isPressed guard discards it.
				boolean isAddressFavorite = recInfoList.get(position).addressId > 0;
				itemHolder.cbSaveAddress.setChecked(isAddressFavorite);

				itemHolder.cbSaveAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(!buttonView.isPressed()) return;
						curCollectType = COLLECT_FROM_RECEIVER;
						// curCollectType is set before the stale-row check, while
						// curCollectPosition is updated only after it.
						if((Integer)itemHolder.cbSaveAddress.getTag() != position) return;
						curCollectPosition = position;
						if(isChecked){
							//调用反编码接口，获取地址信息
							if(recInfoList.get(position) != null){
								if (TextUtils.isEmpty(recInfoList.get(position).phone)) {
									Tips.tipShort("收藏前请先将地址和电话填写完整");
									itemHolder.cbSaveAddress.setChecked(false);
									return;
								} else if (TextUtils.isEmpty(recInfoList.get(position).title)) {
									Tips.tipShort("收藏前请先将地址和电话填写完整");
									itemHolder.cbSaveAddress.setChecked(false);
									return;
								}
								// The geocode callback reads curCollectPosition to know which
								// receiver to save as a favorite.
								reverseGeoCodeOption.location(new LatLng(recInfoList.get(position).latitude,recInfoList.get(position).longitude));
								geoCoder.reverseGeoCode(reverseGeoCodeOption);
							}
						} else {
							deleteAddress(recInfoList.get(position));
						}
					}
				});

				itemHolder.cbSaveAddress.setEnabled(true);

				// The up arrow is hidden on the first row. Down stays visible on every row, and
				// onDownClick refuses the last one.
				if (position == 0){
					itemHolder.up.setVisibility(View.GONE);
				} else {
					itemHolder.up.setVisibility(View.VISIBLE);
				}

				itemHolder.up.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onUpClick(position);
					}
				});

				itemHolder.down.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDownClick(position);
					}
				});

				itemHolder.delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDeleteClick(position);
					}
				});

				itemHolder.textAddress.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the row and rebinds so currentEditText points at this row's
						// detail field before the picker opens.
						currentPosition = position;
						notifyDataSetChanged();
						onSelectAddrClicked(position);
					}
				});

				itemHolder.imgSelectPhone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPhone(position);
					}
				});

			} else if(holder instanceof  FooterHolder){
				FooterHolder footerHolder = (FooterHolder)holder;

				// The add footer hides once the list holds MAXADDRCOUNT receivers (size > 2).
				if (recInfoList.size() > MAXADDRCOUNT - 1){
					footerHolder.footer.setVisibility(View.GONE);
				} else {
					footerHolder.footer.setVisibility(View.VISIBLE);
				}

				footerHolder.footer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onAddAddressClick();
					}
				});
			}
		}


		private void saveName(String name,int position){
			recInfoList.get(position).name = name;
		}

		private void savePhone(String phone,int position){
			recInfoList.get(position).phone = phone;
		}

		/**
		 * Unparsable input stores 0: "12.5" gives 12.5, while "" or "abc" gives 0, which the
		 * binder then shows as an empty field.
		 */
		private void savePrice(String price,int position){
			double priceAmount = 0;
			try{
				priceAmount =  Double.parseDouble(price);
			} catch (Exception e){

			}
			recInfoList.get(position).agentPrice =  priceAmount;
		}

		private void saveAddrOther(String addrOther, int position){
			recInfoList.get(position).address = addrOther;
		}


		/**
		 * Adds an empty receiver up to the cap and rebinds without a cost refresh, since the new
		 * row has no latitude yet.
		 */
		private void onAddAddressClick(){
			if (recInfoList.size() > MAXADDRCOUNT - 1) return;
			recInfoList.add(new AddressInfosBean());
			notifyDataSetChanged();
		}

		private void onDeleteClick(int position) {
			if (recInfoList.size() < 2) return;
			recInfoList.remove(position);
			// refreshReceiveInfos redraws the rows and asks again whether every receiver has a latitude.
			refreshReceiveInfos();
		}

		/**
		 * The last row cannot move down: with 3 receivers position 2 returns, while position 1
		 * swaps with 2.
		 */
		private void onDownClick(int position) {
			if(position > recInfoList.size() - 2) return;
			Collections.swap(recInfoList, position, position + 1);
			refreshReceiveInfos();
		}

		/**
		 * Swaps with the row above; the first row is refused.
		 */
		private void onUpClick(int position) {
			if(position == 0) return;
			Collections.swap(recInfoList, position, position - 1);
			refreshReceiveInfos();
		}

		/**
		 * The position is stored before the bounds check, so a later result still uses the clicked
		 * row.
		 */
		private void onSelectAddrClicked(int position){
			curReceiveAddrPosition = position;
			curCollectType = COLLECT_FROM_RECEIVER;
			if(recInfoList == null || recInfoList.size() <= position) return;

			startAddressSelectActivity(recInfoList.get(position),SELECT_ADDRESS_RECEIVER);
		}

		private void selectPhone(int position){
			curReceiveAddrPosition = position;
			getPhone(SELECT_PHONE_RECEIVER);
		}

		/**
		 * Serializes that row's history list with Gson for the filter screen. Its result comes
		 * back as SELECT_ADDRESS_RECEIVER into curReceiveAddrPosition.
		 */
		private void selectAddressFormPhoneSearch(int position, String phone){
			curReceiveAddrPosition = position;
			List<AddressHistoryBean> historyBeans = phoneSearchAddrList.get(position);
			if (historyBeans != null){
				String addressHistoryListJson = new Gson().toJson(historyBeans);
				Intent intent = FiltrationAddressActivity.getIntent(fragment.getActivity(),phone,addressHistoryListJson);
				fragment.startActivityForResult(intent, SELECT_ADDRESS_RECEIVER);
			}

		}

		@Override
		public int getItemCount() {
			// Adds one for the footer row.
			return recInfoList.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {

			if (position >= recInfoList.size()){
				return TYPE_FOOTER;
			}else{
				return TYPE_ITEM;
			}
		}

		/**
		 * Keeps its current watchers so the next bind can remove exactly those before adding new
		 * ones.
		 */
		class ItemViewHolder extends RecyclerView.ViewHolder{

			private TextView up;
			private TextView down;
			private TextView delete;
			private TextView textDistance;
			private EditText etName;
			private EditText etPhone;
			private ImageView imgSelectPhone;
			private TextView textAddress;
			private CheckBox cbSaveAddress;
			private EditText etAddrOther;
			private EditText etAgentPrice;
			private TextView tvSmartTip;
			private TextWatcher addrOtherWatcher;
			private TextWatcher priceWatcher;
			private TextWatcher nameWatcher;

			public ItemViewHolder(View itemView) {
				super(itemView);
				up = (TextView) itemView.findViewById(R.id.item_mult_addr_up);
				down = (TextView) itemView.findViewById(R.id.item_mult_addr_down);
				delete = (TextView) itemView.findViewById(R.id.item_mult_addr_delete);
				textDistance = (TextView) itemView.findViewById(R.id.tv_distance);
				etName = (EditText) itemView.findViewById(R.id.et_name_receiver);
				etPhone = (EditText) itemView.findViewById(R.id.et_phone_receiver);
				BusinessUtil.setInputTypeNumberFirst(etPhone);
				imgSelectPhone = (ImageView) itemView.findViewById(R.id.img_receiver_phone_select);
				textAddress = (TextView) itemView.findViewById(R.id.tv_receiver_address);
				cbSaveAddress = (CheckBox) itemView.findViewById(R.id.cb_receiver_address_save);
				etAddrOther = (EditText) itemView.findViewById(R.id.et_receiver_address_other);
				etAgentPrice = (EditText) itemView.findViewById(R.id.et_agent_price);
				tvSmartTip = (TextView)itemView.findViewById(R.id.tv_smart_tip);
			}
		}

		class FooterHolder extends RecyclerView.ViewHolder{

			private RelativeLayout rlLayout;
			private TextView footer;

			public FooterHolder(View itemView) {
				super(itemView);
				rlLayout = (RelativeLayout) itemView.findViewById(R.id.rl_footer_add);
				footer = (TextView)itemView.findViewById(R.id.tv_footer_add);
			}
		}

	}

	/**
	 * Callback for a receiver row action, carrying the row position and the kind of move.
	 */
	public interface OnAddressPositionChangedListener {
		void onPositionChanged(int position, ActionType type);
	}

	public enum ActionType {
		DELETE, UP, DOWN
	}
}
