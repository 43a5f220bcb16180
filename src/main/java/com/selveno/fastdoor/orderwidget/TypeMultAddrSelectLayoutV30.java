/*
 * Holds one sender address and a list of receiver addresses, each receiver drawn as a RecyclerView
 * row with an "add" footer row after the last one. Text watchers copy edits straight into the
 * takeInfos bean and the recInfoList beans. Pickers are started through the host fragment, and
 * their results come back through onActivityResult, which routes them by request code. The
 * smart-address popup and the requestCode 291 branch fill the bean chosen by fillBackType and
 * currentSmartPopFillbackPosition. After beans change, refreshTakeInfos or refreshReceiveInfos
 * redraws the views and reports readiness to OnAddressUpdateListener. activated(fragment) must be
 * called before pickers, favoriting or the smart popup will work, because all of them use the
 * stored fragment.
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

public class TypeMultAddrSelectLayoutV30 extends LinearLayout implements OrderAction, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Four distinct request codes that onActivityResult uses to tell sender from receiver and
     * phone picks from address picks; the receiver ones also depend on curReceiveAddrPosition
     * being set before launch.
     */
    public static final int SELECT_PHONE_TAKE = 1111;
    public static final int SELECT_ADDRESS_TAKE = 1112;
    public static final int SELECT_PHONE_RECEIVER = 1113;
    public static final int SELECT_ADDRESS_RECEIVER = 1114;
    /**
     * The single sender bean, final and edited in place by watchers, pickers and popups;
     * getTakeInfos hands out this same instance, so callers see later edits.
     */
    private final AddressInfosBean takeInfos = new AddressInfosBean();
    /**
     * One bean per receiver row, in display order: adapter position i binds recInfoList.get(i),
     * and the footer sits at position size(). initData seeds one empty bean, and
     * clearReceiveeAddress restores that single row.
     */
    private final List<AddressInfosBean> recInfoList = new ArrayList<>();
    /**
     * Receiver row cap: onAddAddressClick refuses to add once size exceeds MAXADDRCOUNT - 1, and
     * the footer hides at more than two rows, which matches a cap of 3.
     */
    public static final int MAXADDRCOUNT = 3;
    /**
     * Phone watchers keyed by adapter position, so a later bind of the same position can detach
     * the previous watcher before setting the text.
     */
    private final SparseArray<MyTextWatcher> textWatchers = new SparseArray<>();
    private Context context;
    private EditText mEtSendName;
    private EditText mEtSendPhone;
    private TextView mTextSendAddr;
    private EditText mTextSendAddrDetail;
    private ImageView mImgSelectSendPhone;
    private CheckBox mCbSaveTakeAddr;
    private BubblePopupWindow popWindow;
    /**
     * Which bean the shared reverse-geocode callback should favorite: the sender, or the receiver
     * at curCollectPosition. Each save checkbox sets these before it starts a geocode request.
     */
    private int curCollectType;
    private int curCollectPosition;
    public static final int COLLECT_FROM_TAKE = 0;
    public static final int COLLECT_FROM_RECEIVER = 1;

    /**
     * Receiver row that is waiting on an address or contact picker; onActivityResult writes the
     * result into recInfoList.get(curReceiveAddrPosition).
     */
    private int curReceiveAddrPosition;
    /**
     * Receiver row that smart fill writes into. searchAddShowSmartPop, setPhoneAndAddrNo and
     * setAddressInfoForReceive all set it as a side effect.
     */
    private int currentSmartPopFillbackPosition;

    private MultAddressAdapter listAdapter;
    private RecyclerView mRecyclerView;
    private GeoCoder geoCoder;
    private ReverseGeoCodeOption reverseGeoCodeOption;
    private OnAddressUpdateListener onAddressUpdateListener;
    private AddressMatcher mAddressMatcher;
    private OnAddressPositionChangedListener onPositionChangedListener;
    private Fragment fragment;
    public static final int FILL_BACK_TYPE_TAKE = 1;
    public static final int FILL_BACK_TYPE_RECEIVE = 2;
    /**
     * FILL_BACK_TYPE_TAKE or FILL_BACK_TYPE_RECEIVE, recorded by searchAddShowSmartPop; both the
     * popup item click and the requestCode 291 result branch on it.
     */
    private int fillBackType;
    SmartAddrPopWindow smartAddrPopWindow;

    /**
     * Only the two-argument constructor inflates the layout and calls initData and initView; with
     * this one every view field and the adapter stay null, so methods that touch views need the
     * other constructor.
     */
    public TypeMultAddrSelectLayoutV30(Context context){
        super(context);
        this.context = context;
    }

    public TypeMultAddrSelectLayoutV30(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflation has to run before initView, which finds every child by id inside the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_type_helpgo_mult_addr_select_v30, this);
        initData();
        initView();
    }

    private void initData() {
        // Starts with one empty receiver so the list shows a row to fill plus the footer.
        recInfoList.add(new AddressInfosBean());
        mAddressMatcher = new AddressMatcher();
    }

    private void initView() {
        mEtSendName = findViewById(R.id.et_name_send);
        mEtSendPhone = findViewById(R.id.et_phone_send);
        BusinessUtil.setInputTypeNumberFirst(mEtSendPhone);
        mTextSendAddr = findViewById(R.id.tv_send_address);
        mTextSendAddrDetail = findViewById(R.id.tv_send_address_detail);
        mImgSelectSendPhone = findViewById(R.id.img_send_phone_select);
        mCbSaveTakeAddr = findViewById(R.id.cb_send_address_save);
        mRecyclerView = findViewById(R.id.recyclerview);
        mTextSendAddr.setOnClickListener(this);
        mImgSelectSendPhone.setOnClickListener(this);
        mCbSaveTakeAddr.setOnCheckedChangeListener(this);

        mEtSendName.addTextChangedListener(new AbsTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the sender name into the bean on every edit, including edits made by
                // setName during refreshTakeInfos.
                takeInfos.name = editable.toString();
            }
        });
        // takeWatcher is assigned by a field initializer, which Java runs before the constructor
        // body, so it is already set when initView attaches it here.
        mEtSendPhone.addTextChangedListener(takeWatcher);
        mTextSendAddrDetail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    int maxInput = 30;
                    int currentLength = mTextSendAddrDetail.getText().length();
                    String currentContent = mTextSendAddrDetail.getText().toString();
                    // Example: pasting 32 characters gives two passes, 32 to 31 and then 31 to 30,
                    // and the tip is shown on each pass because the outer call continues after the
                    // nested one returns.
                    if (currentLength > maxInput) {
                        // drops the last char; setText re-enters this watcher until the limit is met
                        mTextSendAddrDetail.setText(currentContent.substring(0, currentLength - 1));
                        mTextSendAddrDetail.setSelection(mTextSendAddrDetail.getText().length());
                        Tips.tipShort("\u95e8\u724c\u53f7\u6700\u591a\u8f93\u516530\u5b57");
                    }
                    // Runs after any trimming, so the bean stores the final, whitespace-trimmed
                    // text, which has at most 30 characters.
                    takeInfos.address = mTextSendAddrDetail.getText().toString().trim();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // The sender contact-picker icon and save checkbox stay disabled until activated supplies
        // a fragment, since both actions need it.
        setViewEnable(false);

        initRecyclerView();
        initGeoCoder();
    }

    private void initRecyclerView() {
        // With nested scrolling off and auto-measure on, the list measures all of its rows and
        // scrolls with its parent, not on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        listAdapter = new MultAddressAdapter();
        mRecyclerView.setAdapter(listAdapter);
    }

    private void initGeoCoder() {
        // Created here and in onAttachedToWindow, and destroyed and nulled in
        // onDetachedFromWindow, so the coder lives only while the view is attached.
        geoCoder = GeoCoder.newInstance();
        reverseGeoCodeOption = new ReverseGeoCodeOption();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Without an address detail nothing is posted, so the favorite is not created even
                // though its checkbox was ticked.
                if (result == null || result.getAddressDetail() == null) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent mAddressComponent = result.getAddressDetail();
                // Uses whichever target the most recent save checkbox set; receivers are looked up
                // by index at callback time, not at request time.
                if (curCollectType == COLLECT_FROM_TAKE) {
                    addAddress(mAddressComponent, takeInfos);
                } else if (curCollectType == COLLECT_FROM_RECEIVER) {
                    addAddress(mAddressComponent, recInfoList.get(curCollectPosition));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // reverseGeoCodeOption is only non-null after initView, so this rebuilds the geocoder
        // after a detach and reattach of a view made with the two-argument constructor.
        if (geoCoder == null && reverseGeoCodeOption != null) {
            initGeoCoder();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the matcher and the geocoder when the view leaves the window; the geocoder is
        // nulled so the next attach can rebuild it.
        if (mAddressMatcher != null) {
            mAddressMatcher.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    /**
     * Closes the history popup if one exists; the reference is kept and replaced by the next
     * showSearchAddressPopup call.
     */
    private void dismissDialog(){
        if(addressPopup != null){
            addressPopup.dismiss();
        }
    }

    SearchAddressPopup addressPopup;

    /**
     * Closes any open history popup and opens a new one under attachView listing the matched
     * entries. Picking an entry closes it, overwrites every address field of addressInfo,
     * including name, phone, coordinates and addressId, and redraws that side.
     */
    private void showSearchAddressPopup(List<AddressHistoryBean> addressList,
                                 final AddressInfosBean addressInfo, View attachView, int position){
        dismissDialog();
        addressPopup = new SearchAddressPopup(getContext());
        addressPopup.setListener(address -> {
            dismissDialog();
            addressInfo.name = address.getName();
            addressInfo.address = address.getAddress();
            addressInfo.area = address.getArea();
            addressInfo.title = address.getTitle();
            addressInfo.phone = address.getMobile();
            addressInfo.longitude = address.getLongitude();
            addressInfo.latitude = address.getLatitude();
            addressInfo.city = address.getCity();
            addressInfo.addressId = address.getAddress_id();
            // Reference comparison: takeInfos is the only sender bean, so any other bean must be a
            // receiver row.
            if(addressInfo == takeInfos){
                refreshTakeInfos();
            }else {
                refreshReceiveInfos();
            }
        });
        addressPopup.updateAddress(addressList);
        addressPopup.show(attachView);
    }


    /**
     * No-op TextWatcher base so anonymous subclasses only override afterTextChanged; it is also
     * the value type stored in textWatchers.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public void setOnAddressUpdateListener(OnAddressUpdateListener listener) {
        this.onAddressUpdateListener = listener;
    }

    public void setOnPositionChangedListener(OnAddressPositionChangedListener listener) {
        this.onPositionChangedListener = listener;
    }

    /**
     * Toggles only the sender contact icon and save checkbox; the name, phone and detail fields
     * stay editable either way.
     */
    private void setViewEnable(boolean b) {
        mImgSelectSendPhone.setEnabled(b);
        mCbSaveTakeAddr.setEnabled(b);
    }

    /**
     * Builds the bubble hint once, set to display for 3000 ms, and reuses it afterwards,
     * dismissing it first if it is still showing. It is then shown under the anchor 300 ms later
     * on the main handler. A null anchor leaves the hint untouched.
     */
    private void showPopWindow(Context context, View anchor) {
        if (anchor == null) {
            return;
        }
        if (popWindow == null) {
            popWindow = new BubblePopupWindow(getContext());
            View view = View.inflate(context, R.layout.layout_popup_view, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvContent.setText("\u4f8b\uff1a8\u53f7\u697c808\u5ba4");
            popWindow.setBubbleView(view);
            popWindow.setDisplyTime(3000);
        } else {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }

        // The runnable reads the popWindow field when it runs, after the branch above has made
        // sure it is built.
        FdCommon.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.show(anchor, Gravity.BOTTOM);
            }
        }, 300);
    }

    /**
     * 智能邮寄初始化
     */
    private void initSmartPop(){
        // Built once with the fragment known at the time; later activated calls reuse this
        // instance.
        if(smartAddrPopWindow == null){
            smartAddrPopWindow = new SmartAddrPopWindow(fragment);
            // Writes the chosen PoiInfo into the sender or into the receiver at
            // currentSmartPopFillbackPosition, based on fillBackType, then redraws that side.
            smartAddrPopWindow.setOnItemClickListener(addrInfo -> {
                if(fillBackType == FILL_BACK_TYPE_TAKE){
                    setAddressForSmart(addrInfo, takeInfos);
                    refreshTakeInfos();
                }else if(fillBackType == FILL_BACK_TYPE_RECEIVE){
                    setAddressForSmart(addrInfo, recInfoList.get(currentSmartPopFillbackPosition));
                    refreshReceiveInfos();
                }
            });
        }
    }

    /**
     * Records the target side and row first, so a later popup click or a requestCode 291 result
     * lands in the right bean even when this call returns early. For a receiver, the row's title
     * and area are cleared before searching. After 50 ms the popup searches addr and shows itself
     * under the address text when results arrive; errors show a tip.
     */
    public void searchAddShowSmartPop(String addr, final int currentPosition, int type){
        fillBackType = type;
        currentSmartPopFillbackPosition = currentPosition;
        final View view;
        if(fillBackType == FILL_BACK_TYPE_TAKE){
            view = mTextSendAddr;
        }else if(fillBackType == FILL_BACK_TYPE_RECEIVE){
            if(listAdapter == null || currentSmartPopFillbackPosition < 0 || currentSmartPopFillbackPosition >= listAdapter.getItemCount()){
                view = null;
            }else {
                clearReceiveAddress(currentPosition);
                // getChildAt indexes the children currently attached to the RecyclerView; the
                // address text inside that row becomes the popup anchor.
                View chidItemView = mRecyclerView.getChildAt(currentPosition);
                view = chidItemView.findViewById(R.id.tv_receiver_address);
            }
        }else {
            view = null;
        }
        // Returns without searching when activated has not built the popup yet or no anchor was
        // found.
        if(smartAddrPopWindow == null || view == null){
            return;
        }

        FdCommon.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smartAddrPopWindow.searchAddress(addr, new SmartAddrPopWindow.OnSearchResultBackListener() {
                    @Override
                    public void onSearchResult() {
                        smartAddrPopWindow.show(view, Gravity.BOTTOM);
                    }

                    @Override
                    public void onError(String error) {
                        Tips.tipShort(error);
                    }
                });
            }
        }, 50);
    }

    /**
     * A null fragment leaves the stored fragment and the disabled controls unchanged, but
     * initSmartPop still runs.
     */
    public void activated(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
            setViewEnable(true);
        }
        initSmartPop();
    }

    /**
     * Null and empty names both clear the field; the name watcher then writes the same text back
     * into takeInfos.name.
     */
    private void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mEtSendName.setText(name);
        } else {
            mEtSendName.setText("");
        }
    }

    private void setPhone(String phone) {
        // Detaches takeWatcher so filling the field from code neither rewrites takeInfos.phone nor
        // runs the history matcher and its popup; the watcher is attached again after the text and
        // cursor are set.
        mEtSendPhone.removeTextChangedListener(takeWatcher);
        if (!TextUtils.isEmpty(phone)) {
            mEtSendPhone.setText(phone);
        } else {
            mEtSendPhone.setText("");
        }
        // Moves the cursor to the end of the new number.
        mEtSendPhone.setSelection(mEtSendPhone.getText().toString().length());
        mEtSendPhone.addTextChangedListener(takeWatcher);
    }

    /**
     * Joins area, then a separator and title only when title is non-empty. Example: area "X" with
     * empty title gives "X", and empty area with empty title gives "", which also hides the detail
     * field.
     */
    private void setAddress(String area, String title) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(!TextUtils.isEmpty(area) ? area : "").append(!TextUtils.isEmpty(title) ? "\uff0c" + title : "");
        mTextSendAddr.setText(strBuf.toString());
        if(TextUtils.isEmpty(mTextSendAddr.getText().toString())){
            mTextSendAddrDetail.setVisibility(GONE);
        }else {
            mTextSendAddrDetail.setVisibility(VISIBLE);
        }
    }

    /**
     * Setting the text fires the detail watcher, which trims it, limits it to 30 characters and
     * stores it back into takeInfos.address.
     */
    private void setAddressDetail(String addressOther) {
        if (!TextUtils.isEmpty(addressOther)) {
            mTextSendAddrDetail.setText(addressOther);
        } else {
            mTextSendAddrDetail.setText("");
        }
    }

    /**
     * Chooses the sender defaults by comparing the stored address_group_id with group_id. Example:
     * old 0, or old 7 with new 7, takes the NetApi defaults; old 5 with new 7 takes the location
     * prefs with an empty detail and addressId -1. It ends by redrawing the sender.
     */
    public void setDefultSendInfo() {
        if (takeInfos == null) {
            return;
        }

        boolean locInfoDefault = false;
        int oldAddressGroupId = PrefUtil.getInt("address_group_id");
        int newAddressGroupId = PrefUtil.getInt("group_id");
        if (oldAddressGroupId != 0 && oldAddressGroupId != newAddressGroupId) {
            locInfoDefault = false;
        } else {
            locInfoDefault = true;
        }
        if (locInfoDefault) {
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
     * Name and city are kept. addressId -1 leaves the save box unchecked after the refresh, and
     * that programmatic uncheck does not delete a favorite because onCheckedChanged ignores
     * changes that are not pressed.
     */
    public void clearTakeAddress() {
        takeInfos.title = "";
        takeInfos.address = "";
        takeInfos.area = "";
        takeInfos.phone = "";
        takeInfos.longitude = 0.0d;
        takeInfos.latitude = 0.0d;
        takeInfos.addressId = -1;
        refreshTakeInfos();
    }

    /**
     * Clears the final list in place and reseeds one empty row, so references from
     * getAllReceiverInfos see the reset.
     */
    public void clearReceiveeAddress() {
        recInfoList.clear();
        recInfoList.add(new AddressInfosBean());
        refreshReceiveInfos();
    }

    /**
     * Clears only title and area; coordinates, phone and detail stay. It redraws the rows but does
     * not notify onAddressUpdateListener.
     */
    private void clearReceiveAddress(int postion) {
        recInfoList.get(postion).title = "";
        recInfoList.get(postion).area = "";
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each sender phone edit stores the text and looks it up in address history: matches open the
     * popup under the phone field, and no match closes any open popup.
     */
    private MyTextWatcher takeWatcher = new MyTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            String phone = editable.toString();
            if (TextUtils.isEmpty(phone)) {
                phone = "";
            }
            takeInfos.phone = phone;
            mAddressMatcher.match(phone, new MatchCallBack<List<AddressHistoryBean>>() {
                @Override
                public void onMatch(List<AddressHistoryBean> value) {
                    if (value != null && !value.isEmpty()) {
                        showSearchAddressPopup(value, takeInfos, mEtSendPhone, 0);
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
    };

    /**
     * Pushes the sender bean into its views and then reports readiness. Example: sender latitude
     * 30.5 with receiver latitudes [31.2, 0] gives takeReady true but receiveReady false, so false
     * is reported.
     */
    private void refreshTakeInfos() {
        if (takeInfos != null) {
            setName(takeInfos.name);
            setPhone(takeInfos.phone);
            setAddress(takeInfos.area, takeInfos.title);
            setAddressDetail(takeInfos.address);
            // Programmatic change, so isPressed is false and onCheckedChanged returns without
            // posting or deleting a favorite.
            mCbSaveTakeAddr.setChecked(takeInfos.addressId > 0);

            if(onAddressUpdateListener != null){
                boolean takeReady = recInfoList != null && recInfoList.size() > 0 && recInfoList.get(0).latitude > 0 && takeInfos.latitude > 0;
                boolean receiveReady = recInfoList != null && recInfoList.size() > 0;
                if(receiveReady){
                    for(AddressInfosBean info : recInfoList){
                        receiveReady = receiveReady && info.latitude > 0;
                    }
                }
                onAddressUpdateListener.onAddressUpdate(takeReady && receiveReady);
            }
        }
    }

    /**
     * Same readiness report as refreshTakeInfos, but it only rebinds the receiver rows and leaves
     * the sender views alone.
     */
    private void refreshReceiveInfos() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if(onAddressUpdateListener != null){
            boolean takeReady = recInfoList != null && recInfoList.size() > 0 && recInfoList.get(0).latitude > 0 && takeInfos.latitude > 0;
            boolean receiveReady = recInfoList != null && recInfoList.size() > 0;
            if(receiveReady){
                for(AddressInfosBean info : recInfoList){
                    receiveReady = receiveReady && info.latitude > 0;
                }
            }
            onAddressUpdateListener.onAddressUpdate(takeReady && receiveReady);
        }
    }

    public AddressInfosBean getTakeInfos() {
        return takeInfos;
    }

    /**
     * LatLng takes latitude first, then longitude.
     */
    public LatLng getTakeLatLng() {
        return new LatLng(takeInfos.latitude, takeInfos.longitude);
    }

    /**
     * Returns the first receiver row, or null if the list is empty.
     */
    public AddressInfosBean getReceiverInfos() {
        if (recInfoList != null && recInfoList.size() > 0) {
            return recInfoList.get(0);
        }
        return null;
    }

    public LatLng getReceLatLng() {
        return new LatLng(recInfoList.get(0).latitude, recInfoList.get(0).longitude);
    }

    /**
     * Returns the live list, so edits by the caller change the rows this view shows.
     */
    public List<AddressInfosBean> getAllReceiverInfos() {
        if (recInfoList != null && recInfoList.size() > 0) {
            return recInfoList;
        }
        return null;
    }

    public int getAddressCount() {
        return recInfoList.size();
    }

    /**
     * Builds "lng,lat" pairs joined by ";" and skips rows whose latitude is not above 0. Example:
     * rows (lat 31.2, lng 121.4), (0, 0), (lat 30.1, lng 120.2) give "121.4,31.2;120.2,30.1".
     */
    public String getReceiveLatLngStr() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < recInfoList.size(); i++) {
            if (recInfoList.get(i).latitude > 0) {
                if (buffer.length() > 0) {
                    buffer.append(";");
                }
                buffer.append(recInfoList.get(i).longitude).append(",").append(recInfoList.get(i).latitude);
            }
        }
        return buffer.toString();
    }

    /**
     * Copies distance and amount into the rows by index, and only when the response has exactly
     * one entry per row; otherwise nothing changes. The row shows amount divided by 100, so 1250
     * appears as 12.5.
     */
    public void refreshDistAndAmount(List<GetPricev20Response.DataEntity.Datas.Infos> infos) {
        if (infos == null) {
            return;
        }
        if (infos.size() != recInfoList.size()) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            recInfoList.get(i).distance = infos.get(i).dist;
            recInfoList.get(i).amount = infos.get(i).exp;
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the address picker seeded with the sender's current values, or the contact picker
        // for the sender.
        if (v.getId() == R.id.tv_send_address) {// 选择地址
            startAddressSelectActivity(takeInfos, SELECT_ADDRESS_TAKE);
        } else if (v.getId() == R.id.img_send_phone_select) { // 选择电话
            getPhone(SELECT_PHONE_TAKE);
        }
    }

    /**
     * The isPressed gate means only a user tap acts here. Ticking the box needs a phone and a
     * title; otherwise it shows a tip and unticks. With both present, it geocodes the coordinates,
     * and the callback posts the favorite. Unticking deletes the stored favorite.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!compoundButton.isPressed()) {
            return;
        }
        curCollectType = COLLECT_FROM_TAKE;
        if (b) {
            if (TextUtils.isEmpty(takeInfos.phone) || TextUtils.isEmpty(takeInfos.title)) {
                Tips.tipShort("\u6536\u85cf\u524d\u8bf7\u5148\u5c06\u5730\u5740\u548c\u7535\u8bdd\u586b\u5199\u5b8c\u6574");
                mCbSaveTakeAddr.setChecked(false);
                return;
            }
            if (takeInfos != null) {
                // The result comes back asynchronously to the geocoder listener, which calls
                // addAddress for the bean picked by curCollectType.
                reverseGeoCodeOption.location(new LatLng(takeInfos.latitude, takeInfos.longitude));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        } else {
            deleteAddress(takeInfos);
        }
    }

    /**
     * Does nothing for a bean that is already a favorite (addressId > 0). Otherwise it posts
     * province, city and district from the geocoder together with the bean's fields, and on
     * success stores the returned id so a later untick can delete it.
     */
    private void addAddress(ReverseGeoCodeResult.AddressComponent mAddressComponent, final AddressInfosBean infos) {
        if (infos.addressId > 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("province", mAddressComponent.province);
        params.put("city", mAddressComponent.city);
        params.put("district", mAddressComponent.district);
        params.put("title", infos.title);
        params.put("area", infos.area);
        params.put("address", infos.address);
        params.put("latitude", infos.latitude);
        params.put("longitude", infos.longitude);
        params.put("mobile", infos.phone);
        NetApi.addAddress(params, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                int addressId = response.getData().getAddress_id();
                infos.addressId = addressId;
                Tips.tipShort("\u6536\u85cf\u5730\u5740\u6210\u529f");
            }
        });
    }

    /**
     * Only beans with a server id are deleted; on success the id returns to -1, so ticking again
     * posts a new favorite.
     */
    private void deleteAddress(final AddressInfosBean infos) {
        if (infos.addressId <= 0) {
            return;
        }
        NetApi.deleteAddress(infos.addressId, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("\u53d6\u6d88\u6536\u85cf\u5730\u5740\u6210\u529f");
                infos.addressId = -1;
            }
        });
    }

    /**
     * Every branch needs RESULT_OK. Receiver results go to the row stored in
     * curReceiveAddrPosition when its picker was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == SELECT_PHONE_TAKE && resultCode == Activity.RESULT_OK){
            setPhone(data, SELECT_PHONE_TAKE);
        }else if(requestCode == SELECT_PHONE_RECEIVER && resultCode == Activity.RESULT_OK){
            setPhone(data, SELECT_PHONE_RECEIVER);
        }else if(requestCode == SELECT_ADDRESS_TAKE && resultCode == Activity.RESULT_OK){
            setAddress(data, takeInfos, SELECT_ADDRESS_TAKE);
            refreshTakeInfos();
            // When the picked address has no detail, the bubble hint appears under the detail
            // field and the keyboard opens so the user can type it.
            if (isShowldShowPop(takeInfos)) {
                showPopWindow(context, mTextSendAddrDetail);
                mTextSendAddrDetail.requestFocus();
                InputTools.showKeyBoard(mTextSendAddrDetail);
            }
        }else if(requestCode == SELECT_ADDRESS_RECEIVER && resultCode == Activity.RESULT_OK){
            setAddress(data, recInfoList.get(curReceiveAddrPosition), SELECT_ADDRESS_RECEIVER);
            refreshReceiveInfos();
            if (isShowldShowPop(recInfoList.get(curReceiveAddrPosition))) {
                // currentEditText is the detail field that onBindViewHolder captured for the row
                // whose address text was tapped, since the tap sets currentPosition and rebinds
                // every row before opening the picker.
                showPopWindow(context, currentEditText);
                InputTools.showKeyBoard(currentEditText);
            }
        }else if(requestCode == 291 && resultCode == Activity.RESULT_OK && data != null){
            PoiInfo addrResult = data.getParcelableExtra("key_addrinfo_result");
            if(fillBackType == FILL_BACK_TYPE_TAKE){
                setAddressForSmart(addrResult, takeInfos);
                refreshTakeInfos();
            }else if(fillBackType == FILL_BACK_TYPE_RECEIVE){
                setAddressForSmart(addrResult, recInfoList.get(currentSmartPopFillbackPosition));
                refreshReceiveInfos();
            }
        }
    }

    /**
     * True when the bean has no detail address yet, which triggers the hint and keyboard.
     */
    private boolean isShowldShowPop(AddressInfosBean addressInfosBean) {
        return addressInfosBean != null && TextUtils.isEmpty(addressInfosBean.address);
    }

    /**
     * Resolves the picked contact through a helper that can ask the user to choose among entries,
     * then takes the first phone in the returned list. A null map leads to the phone-permission
     * dialog with request code 0x101. Receiver results are bounds-checked against
     * curReceiveAddrPosition first.
     */
    private void setPhone(Intent data, final int type) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            FdUtils.getSingleContactInfoWithSelectDialog(fragment.getActivity(), uri, new PhoneSelectCallBack() {
                @Override
                public void onPhoneSelect(Map<String, Object> phoneMap) {
                    if (phoneMap != null) {
                        String contactName = (String) phoneMap.get("name");
                        List<String> plist = (List) phoneMap.get("phone");
                        String phone = plist.get(0);
                        if (type == SELECT_PHONE_TAKE) {
                            takeInfos.phone = phone;
                            takeInfos.name = contactName;
                            refreshTakeInfos();
                        } else if (type == SELECT_PHONE_RECEIVER) {
                            if (recInfoList == null) {
                                return;
                            }
                            if (recInfoList.size() <= curReceiveAddrPosition) {
                                return;
                            }
                            recInfoList.get(curReceiveAddrPosition).name = contactName;
                            recInfoList.get(curReceiveAddrPosition).phone = phone;
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        FdUtils.showPhonePermissionFalseDialog(fragment, 0x101);
                    }
                }
            });
        }
    }


    /**
     * Copies the picked entity into the bean, turning a null or empty detail into "". The phone is
     * not copied directly but handed to showAlertDialog, and the entity's addressId decides
     * whether the save box shows as ticked.
     */
    private void setAddress(Intent data, AddressInfosBean infos, int addressType) {
        if (data == null) {
            return;
        }
        GetAddressListBean.AddressEntity address = data.getParcelableExtra("key_addrinfo_result");
        if (address != null) {
            infos.latitude = address.getLatitude();
            infos.longitude = address.getLongitude();
            infos.city = address.getCity();
            infos.title = address.getTitle();
            infos.area = address.getArea();
            infos.address = TextUtils.isEmpty(address.getAddress()) ? "" : address.getAddress();
            String mobile = address.getMobile();
            infos.addressId = address.getAddress_id();
            showAlertDialog(infos, mobile, addressType);
        }
    }

    /**
     * Maps the PoiInfo's name to title and its address to area; phone, detail and addressId are
     * left as they were.
     */
    private void setAddressForSmart(PoiInfo addressInfo, AddressInfosBean infos){
        if(addressInfo != null){
            infos.latitude = addressInfo.location.latitude;
            infos.longitude = addressInfo.location.longitude;
            infos.city = addressInfo.city;
            infos.title = addressInfo.name;
            infos.area = addressInfo.address;
        }
    }

    /**
     * Also records position as the smart fill target. Only non-empty values overwrite, and a
     * position past the end changes no bean.
     */
    public void setPhoneAndAddrNo(String phone, String detailAddr, int position){
        currentSmartPopFillbackPosition = position;
        if(currentSmartPopFillbackPosition < recInfoList.size()){
            if(!TextUtils.isEmpty(phone)){
                recInfoList.get(currentSmartPopFillbackPosition).phone = phone;
            }
            if(!TextUtils.isEmpty(detailAddr)){
                recInfoList.get(currentSmartPopFillbackPosition).address = detailAddr;
            }
        }
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Four cases: an empty picked phone keeps the bean's phone; an empty bean phone takes the
     * picked one silently, and the caller's refresh then shows it; an equal phone does nothing; a
     * different phone opens a confirm dialog. Example: bean "A" and picked "B" ask first, and
     * confirming stores "B" and redraws.
     */
    private void showAlertDialog(final AddressInfosBean infos, final String phone, final int addressType) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(infos.phone)) {
            infos.phone = phone;
            return;
        }
        if (phone.equals(infos.phone)) {
            return;
        }
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("\u662f\u5426\u5c06");
        if (addressType == SELECT_ADDRESS_TAKE) {
            strBuf.append("\u53d1\u8d27");
        } else {
            strBuf.append("\u9001\u8d27");
        }
        strBuf.append("\u7535\u8bdd\u8bbe\u7f6e\u4e3a").append(phone);
        DialogHelper.showWarningDialog(getContext(), "\u63d0\u793a", strBuf.toString(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                infos.phone = phone;
                if (addressType == SELECT_ADDRESS_TAKE) {
                    refreshTakeInfos();
                } else {
                    refreshReceiveInfos();
                }
            }
        });
    }

    /**
     * Same rule as setPhoneAndAddrNo, with name added: empty arguments leave fields alone, and the
     * row index is also stored as the smart fill target.
     */
    public void setAddressInfoForReceive(String name, String phone, String address, int position){
        currentSmartPopFillbackPosition = position;
        if(currentSmartPopFillbackPosition < recInfoList.size()){
            if(!TextUtils.isEmpty(name)){
                recInfoList.get(currentSmartPopFillbackPosition).name = name;
            }
            if(!TextUtils.isEmpty(phone)){
                recInfoList.get(currentSmartPopFillbackPosition).phone = phone;
            }
            if(!TextUtils.isEmpty(address)){
                recInfoList.get(currentSmartPopFillbackPosition).address = address;
            }
        }
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only non-empty values overwrite the sender fields, and then the sender views are redrawn.
     */
    public void setAddressInfoForTake(String name, String phone, String address, int position){
        if(!TextUtils.isEmpty(name)){
            takeInfos.name = name;
        }
        if(!TextUtils.isEmpty(phone)){
            takeInfos.phone = phone;
        }
        if(!TextUtils.isEmpty(address)){
            takeInfos.address = address;
        }
        refreshTakeInfos();
    }

    /**
     * Without a fragment nothing opens. The picker receives the bean's coordinates, title, area
     * and detail under "key_addrinfo_from", and its result returns to the fragment under
     * requestId.
     */
    private void startAddressSelectActivity(AddressInfosBean infos, int requestId) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
        GetAddressListBean.AddressEntity from = new GetAddressListBean.AddressEntity();
        from.setLatitude(infos.latitude);
        from.setLongitude(infos.longitude);
        from.setTitle(infos.title);
        from.setArea(infos.area);
        from.setAddress(infos.address);
        intent.putExtra("key_addrinfo_from", from);
        fragment.startActivityForResult(intent, requestId);
    }

    /**
     * Opens the system contact picker; the chosen contact URI comes back to onActivityResult under
     * requestCode.
     */
    private void getPhone(int requestCode) {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(pickContactIntent, requestCode);
    }

    /**
     * Row last tapped for address selection (-1 before any tap) and the detail EditText bound for
     * it; onActivityResult uses the EditText as the hint anchor.
     */
    EditText currentEditText = null;
    int currentPosition = -1;

    /**
     * Checks run in order and the first failure returns false, showing a tip for the checks made
     * here. Sender coordinates are rejected only when negative, so 0 passes. Every receiver needs
     * a phone and a title and must pass phone validation. Finally, only the first receiver is
     * compared with the sender: the same title and area block the order.
     */
    public boolean selfCheck(){
        if (takeInfos == null) {
            Tips.tipShort("\u53d1\u8d27\u4fe1\u606f\u5f02\u5e38");
            return false;
        }
        if (recInfoList.size() < 1) {
            Tips.tipShort("\u6536\u8d27\u4fe1\u606f\u5f02\u5e38");
            return false;
        }

        if(!BusinessUtil.isValidePhone(takeInfos.phone, "\u53d1\u8d27\u4eba")){
            return false;
        }

        if(TextUtils.isEmpty(takeInfos.title)){
            Tips.tipShort("\u8bf7\u9009\u62e9\u53d1\u8d27\u5730\u5740");
            return false;
        }
        if(takeInfos.longitude < 0 || takeInfos.latitude < 0){
            Tips.tipShort("\u53d1\u8d27\u5730\u7ecf\u7eac\u5ea6\u5f02\u5e38");
            return false;
        }

        for(AddressInfosBean info : recInfoList){
            if(TextUtils.isEmpty(info.phone) || TextUtils.isEmpty(info.title)){
                Tips.tipShort("\u8bf7\u5b8c\u6210\u6240\u6709\u6536\u8d27\u4fe1\u606f");
                return false;
            }
            if(!BusinessUtil.isValidePhone(info.phone, "\u6536\u8d27\u4eba")){
                return false;
            }
        }

        if (takeInfos.title.equals(recInfoList.get(0).title) && takeInfos.area.equals(recInfoList.get(0).area)) {
            Tips.tipShort("\u53d1\u8d27\u5730\u548c\u6536\u8d27\u5730\u76f8\u540c\uff0c\u65e0\u6cd5\u751f\u6210\u8ba2\u5355");
            return false;
        }
        return true;
    }

    /**
     * Skips server favorites (addressId > 0). Otherwise it matches the receiver against stored
     * history by detail address, exact latitude and mobile: a match gets a fresh time and one more
     * use and is updated, and no match is saved as a new entry.
     */
    public void saveHistoryAddress(AddressInfosBean recInfo){
        if (recInfo == null) {
            return;
        }
        if (recInfo.addressId > 0) {
            return;
        }
        AddressHistoryBean addressHistoryBean = new AddressHistoryBean();
        addressHistoryBean.setLatitude(recInfo.latitude);
        addressHistoryBean.setLongitude(recInfo.longitude);
        addressHistoryBean.setTitle(recInfo.title);
        addressHistoryBean.setArea(recInfo.area);
        addressHistoryBean.setAddress(recInfo.address);
        addressHistoryBean.setMobile(recInfo.phone);
        addressHistoryBean.setCity(recInfo.city);
        addressHistoryBean.setDistrict(recInfo.area);
        addressHistoryBean.setName(recInfo.name);
        boolean repeat = false;
        List<AddressHistoryBean> historyList = App.db().queryAll(AddressHistoryBean.class);
        for (AddressHistoryBean historyInfo : historyList) {
            //老数据，时间字段为空
            if (historyInfo.getUpdateTime() == 0) {
                // Fills a zero update time with now minus 100 ms, so the backfilled entry sorts
                // just before one touched in this call.
                historyInfo.setUpdateTime(System.currentTimeMillis() - 100);
                App.db().update(historyInfo);
            }
            // The loop stops at the first match, so legacy entries after it are not backfilled
            // during this call.
            if (addressHistoryBean.getAddress().equals(historyInfo.getAddress()) && addressHistoryBean.getLatitude() == historyInfo.getLatitude() && addressHistoryBean.getMobile().equals(historyInfo.getMobile())) {
                historyInfo.setUpdateTime(System.currentTimeMillis());
                historyInfo.addUseTimes();
                App.db().update(historyInfo);
                repeat = true;
                break;
            }
        }
        if (!repeat) {
            App.db().save(addressHistoryBean);
        }

    }

    /**
     * Binds one row per receiver bean and a footer at position recInfoList.size(). All writes go
     * straight into recInfoList by the position captured at bind time.
     */
    class MultAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 0; //普通Item View
        private static final int TYPE_FOOTER = 1; //底部FootView

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_mult_addr_selector_v30, parent, false);
                return new ItemViewHolder(view);
            }
            View footer = LayoutInflater.from(context).inflate(R.layout.item_mult_addr_footer_v30, parent, false);
            return new FooterHolder(footer);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Captures the detail field of the row tapped for address selection, so
                // onActivityResult can anchor the hint there.
                if (currentPosition == position) {
                    currentEditText = itemHolder.etAddrOther;
                }
                // Hides the divider under the last receiver row.
                if (position == recInfoList.size() - 1) {
                    itemHolder.lineBottom.setVisibility(GONE);
                }else {
                    itemHolder.lineBottom.setVisibility(VISIBLE);
                }
                // Shows distance in km and amount divided by 100: distance 3.2 with amount 1250
                // shows "3.2km" then "12.5" on the next line.
                itemHolder.textDistance.setText(recInfoList.get(position).distance + "km\n" + recInfoList.get(position).amount / 100.0 + "\u5143");
                itemHolder.etAgentPrice.setTag(position);
                itemHolder.etName.setTag(position);
                itemHolder.etPhone.setTag(position);
                if (recInfoList.get(position).agentPrice > 0) {
                    itemHolder.etAgentPrice.setText(recInfoList.get(position).agentPrice + "");
                } else {
                    itemHolder.etAgentPrice.setText("");
                }

                // Detaches the phone watcher saved for this position before setText, so filling
                // from the bean neither rewrites the phone nor runs the history popup.
                if (position < textWatchers.size()) {
                    itemHolder.etPhone.removeTextChangedListener(textWatchers.get(position));
                    textWatchers.remove(position);
                }
                itemHolder.etPhone.setText(recInfoList.get(position).phone);
                itemHolder.etName.setText(recInfoList.get(position).name);
                StringBuilder strBuf = new StringBuilder();
                if (!TextUtils.isEmpty(recInfoList.get(position).area)) {
                    strBuf.append(recInfoList.get(position).area);
                }
                if (!TextUtils.isEmpty(recInfoList.get(position).title)) {
                    strBuf.append(",").append(recInfoList.get(position).title);
                }
                itemHolder.textAddress.setText(strBuf.toString());
                itemHolder.textAddress.setTag(position);
                // Tags are updated before the text is set, so any watcher still attached from an
                // earlier bind compares its own position with the new tag and ignores the change.
                itemHolder.etAddrOther.setTag(position);
                if (!TextUtils.isEmpty(recInfoList.get(position).address)) {
                    itemHolder.etAddrOther.setText(recInfoList.get(position).address);
                } else {
                    itemHolder.etAddrOther.setText("");
                }
                itemHolder.etAddrOther.removeTextChangedListener(itemHolder.addrOtherWatcher);
                // A fresh watcher per bind captures this position and applies the same
                // 30-character limit as the sender detail field before saving the trimmed text.
                itemHolder.addrOtherWatcher = new MyTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if ((int) (itemHolder.etAddrOther.getTag()) == position) {
                            try {
                                int maxInput = 30;
                                int currentLength = itemHolder.etAddrOther.getText().length();
                                String currentContent = itemHolder.etAddrOther.getText().toString();
                                if (currentLength > maxInput) {
                                    itemHolder.etAddrOther.setText(currentContent.substring(0, currentLength - 1));
                                    itemHolder.etAddrOther.setSelection(itemHolder.etAddrOther.getText().length());
                                    Tips.tipShort("\u95e8\u724c\u53f7\u6700\u591a\u8f93\u516530\u5b57");
                                }
                                saveAddrOther(itemHolder.etAddrOther.getText().toString().trim(), position);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                };
                itemHolder.etAddrOther.addTextChangedListener(itemHolder.addrOtherWatcher);
                itemHolder.etAgentPrice.removeTextChangedListener(itemHolder.priceWatcher);
                // Stores the parsed price for this row; text that does not parse stores 0.
                itemHolder.priceWatcher = new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        if ((int) (itemHolder.etAgentPrice.getTag()) == position) {
                            savePrice(editable.toString(), position);
                        }
                    }
                };
                itemHolder.etAgentPrice.addTextChangedListener(itemHolder.priceWatcher);
                // Saves the phone, then looks it up in history. Matches open the popup bound to
                // this row's bean, and no match leaves any open popup as it is.
                MyTextWatcher receiverWatcher = new MyTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if ((int) (itemHolder.etPhone.getTag()) == position) {
                            savePhone(editable.toString(), position);
                            mAddressMatcher.match(editable.toString(), new MatchCallBack<List<AddressHistoryBean>>() {
                                @Override
                                public void onMatch(List<AddressHistoryBean> value) {
                                    if (value != null && !value.isEmpty()) {
                                        showSearchAddressPopup(value, recInfoList.get(position), itemHolder.etPhone, position);
                                    }
                                }
                            });
                        }
                    }
                };

                itemHolder.etPhone.addTextChangedListener(receiverWatcher);
                // Stored by position so the next bind of this position can detach it.
                textWatchers.put(position, receiverWatcher);

                itemHolder.etName.removeTextChangedListener(itemHolder.nameWatcher);
                itemHolder.nameWatcher = new MyTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        if ((int) (itemHolder.etPhone.getTag()) == position) {
                            saveName(editable.toString(), position);
                        }
                    }
                };
                itemHolder.etName.addTextChangedListener(itemHolder.nameWatcher);

                // setChecked runs while the previous listener is still set, but that listener
                // returns early because the change is not pressed.
                itemHolder.cbSaveAddress.setTag(position);
                itemHolder.cbSaveAddress.setChecked(recInfoList.get(position).addressId > 0);
                itemHolder.cbSaveAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (!compoundButton.isPressed()) {
                            return;
                        }
                        // Set before the tag check, so the geocode callback favorites a receiver
                        // bean.
                        curCollectType = COLLECT_FROM_RECEIVER;
                        if ((int) (itemHolder.cbSaveAddress.getTag()) == position) {
                            curCollectPosition = position;
                            if (b) {
                                if (recInfoList.get(position) == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(recInfoList.get(position).phone) || TextUtils.isEmpty(recInfoList.get(position).title)) {
                                    Tips.tipShort("\u6536\u85cf\u524d\u8bf7\u5148\u5c06\u5730\u5740\u548c\u7535\u8bdd\u586b\u5199\u5b8c\u6574");
                                    itemHolder.cbSaveAddress.setChecked(false);
                                    return;
                                }
                                // The result arrives in the geocoder listener, which calls
                                // addAddress for recInfoList.get(curCollectPosition).
                                reverseGeoCodeOption.location(new LatLng(recInfoList.get(position).latitude, recInfoList.get(position).longitude));
                                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                            } else {
                                deleteAddress(recInfoList.get(position));
                            }
                        }
                    }
                });
                itemHolder.cbSaveAddress.setEnabled(true);
                // The first row cannot move up. Down stays visible on every row, and onDownClick
                // ignores the last one.
                if (position == 0) {
                    itemHolder.up.setVisibility(GONE);
                } else {
                    itemHolder.up.setVisibility(VISIBLE);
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
                // Remembers the row and rebinds all rows so onBindViewHolder captures its detail
                // field as currentEditText, then opens the picker for that row.
                itemHolder.textAddress.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            } else if (holder instanceof FooterHolder) {
                FooterHolder footerHolder = (FooterHolder) holder;
                // The footer hides once three rows exist, matching the MAXADDRCOUNT guard in
                // onAddAddressClick.
                if (recInfoList.size() > 2) {
                    footerHolder.footer.setVisibility(GONE);
                } else {
                    footerHolder.footer.setVisibility(VISIBLE);
                }
                footerHolder.footer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddAddressClick();
                    }
                });
            }
        }

        private void saveName(String name, int position) {
            recInfoList.get(position).name = name;
        }

        private void savePhone(String phone, int position) {
            recInfoList.get(position).phone = phone;
        }

        /**
         * Example: "12.5" stores 12.5; "" or "abc" store 0, and the next bind then shows an empty
         * field because only prices above 0 are displayed.
         */
        private void savePrice(String price, int position) {
            double agentPrice = 0;
            try {
                agentPrice = Double.parseDouble(price);
            } catch (Exception e) {
            }
            recInfoList.get(position).agentPrice = agentPrice;
        }

        private void saveAddrOther(String address, int position) {
            recInfoList.get(position).address = address;
        }

        /**
         * Adds an empty row only while fewer than MAXADDRCOUNT rows exist; the full rebind also
         * re-evaluates whether the footer shows.
         */
        private void onAddAddressClick() {
            if (recInfoList.size() > MAXADDRCOUNT - 1) {
                return;
            }
            recInfoList.add(new AddressInfosBean());
            notifyDataSetChanged();
        }

        /**
         * Keeps at least one receiver row.
         */
        private void onDeleteClick(int position) {
            if (recInfoList.size() < 2) {
                return;
            }
            recInfoList.remove(position);
            // After a delete or reorder, refreshReceiveInfos redraws the rows and recomputes
            // readiness: the sender and every receiver need latitude > 0.
            refreshReceiveInfos();
        }

        /**
         * Example with three rows: position 2 is last and returns, while position 1 swaps rows 1
         * and 2.
         */
        private void onDownClick(int position) {
            if (position > recInfoList.size() - 2) {
                return;
            }
            Collections.swap(recInfoList, position, position + 1);
            refreshReceiveInfos();
        }

        private void onUpClick(int position) {
            if (position == 0) {
                return;
            }
            Collections.swap(recInfoList, position, position - 1);
            refreshReceiveInfos();
        }

        /**
         * The row index is stored before the checks, so even a rejected call changes
         * curReceiveAddrPosition.
         */
        private void onSelectAddrClicked(int position) {
            curReceiveAddrPosition = position;
            curCollectType = COLLECT_FROM_RECEIVER;
            if (recInfoList == null) {
                return;
            }
            if (recInfoList.size() <= position) {
                return;
            }

            startAddressSelectActivity(recInfoList.get(position), SELECT_ADDRESS_RECEIVER);
        }

        private void selectPhone(int position) {
            curReceiveAddrPosition = position;
            getPhone(SELECT_PHONE_RECEIVER);
        }

        /**
         * Sends this row's stored history matches as JSON, built with Gson, to the filter screen
         * together with the phone; its result uses SELECT_ADDRESS_RECEIVER and so fills the row in
         * curReceiveAddrPosition. Nothing opens if no list is stored for the row.
         */
        private void selectAddressFormPhoneSearch(int position, String phone){
            curReceiveAddrPosition = position;
            List<AddressHistoryBean> addressHistoryBeans = phoneSearchAddrList.get(position);
            if(addressHistoryBeans != null) {
                String addrsJson = new Gson().toJson(addressHistoryBeans);
                Intent intent = FiltrationAddressActivity.getIntent(fragment.getActivity(), phone, addrsJson);
                fragment.startActivityForResult(intent, SELECT_ADDRESS_RECEIVER);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the receiver count, for the footer.
            return recInfoList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or beyond the receiver count is the footer.
            if (position >= recInfoList.size()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Keeps the address, price and name watchers of the last bind so the next bind can detach
         * them before attaching new ones.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView up;
            private TextView down;
            private TextView delete;
            private EditText etName;
            private EditText etPhone;
            private TextView textAddress;
            private EditText etAddrOther;
            private EditText etAgentPrice;
            private ImageView imgSelectPhone;
            private CheckBox cbSaveAddress;
            private TextView textDistance;
            private View lineBottom;
            private TextWatcher addrOtherWatcher;
            private TextWatcher priceWatcher;
            private TextWatcher nameWatcher;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.up = itemView.findViewById(R.id.item_mult_addr_up);
                this.down = itemView.findViewById(R.id.item_mult_addr_down);
                this.delete = itemView.findViewById(R.id.item_mult_addr_delete);
                this.textDistance = itemView.findViewById(R.id.tv_distance);
                this.etName = itemView.findViewById(R.id.et_name_receiver);
                this.etPhone = itemView.findViewById(R.id.et_phone_receiver);
                BusinessUtil.setInputTypeNumberFirst(this.etPhone);
                this.imgSelectPhone = itemView.findViewById(R.id.img_receiver_phone_select);
                this.textAddress = itemView.findViewById(R.id.tv_receiver_address);
                this.cbSaveAddress = itemView.findViewById(R.id.cb_receiver_address_save);
                this.etAddrOther = itemView.findViewById(R.id.et_receiver_address_other);
                this.etAgentPrice = itemView.findViewById(R.id.et_agent_price);
                this.lineBottom = itemView.findViewById(R.id.line_bottom);
            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlLayout;
            private TextView footer;

            public FooterHolder(View itemView) {
                super(itemView);
                this.rlLayout = itemView.findViewById(R.id.rl_footer_add);
                this.footer = itemView.findViewById(R.id.tv_footer_add);
            }
        }
    }

    /**
     * Called by both refresh methods with the readiness flag they compute after a bean change.
     */
    public interface OnAddressUpdateListener {
        void onAddressUpdate(boolean ready);
    }

    public interface OnAddressPositionChangedListener {
        void onPositionChanged(int position, ActionType type);
    }

    public enum ActionType {
        DELETE, UP, DOWN;
    }

    /**
     * History matches keyed by receiver row position, read by selectAddressFormPhoneSearch; a
     * missing entry returns null there and nothing opens.
     */
    private SparseArray<List<AddressHistoryBean>> phoneSearchAddrList = new SparseArray<>();

}
