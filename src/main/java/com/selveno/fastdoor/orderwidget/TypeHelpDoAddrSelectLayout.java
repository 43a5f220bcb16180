/*
 * This is the receiver-address form for an order, and it keeps one AddressInfosBean, receiveInfos,
 * as the state it shares across its methods. Text watchers, the contact picker, the address picker
 * activity and the default-address loaders all write into that bean, and refreshAddressInfos
 * pushes it back into the views. Phone and address picks are started through the Fragment given to
 * activated, so activated must run before those clicks are handled. The results come back through
 * onActivityResult under the SELECT_PHONE or SELECT_ADDRESS request codes. Ticking the save box
 * reverse-geocodes the bean's coordinates and uploads a favourite when the reply arrives, and
 * unticking deletes that favourite by addressId. selfCheck validates the bean before an order is
 * sent, and saveHistoryAddress records non-favourite addresses in the local database.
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
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PhoneSelectCallBack;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.bubble.BubblePopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址相关的布局，包括：
 * 1.地址的选择
 * 2.电话的选择
 * 3.地址的收藏
 * <p/>
 * 所有地址相关的信息封装进AddressInfosBean 类中。
 */
public class TypeHelpDoAddrSelectLayout extends LinearLayout implements View.OnClickListener, OrderAction {

    /**
     * These request codes are passed to the fragment's startActivityForResult, and
     * onActivityResult matches on them to tell a contact pick from an address pick.
     */
    public final static int SELECT_PHONE = 1111;
    public final static int SELECT_ADDRESS = 1112;
    /**
     * It is created in initGeoCoder, destroyed and set to null on detach, and recreated by
     * onAttachedToWindow when the view is attached again.
     */
    public GeoCoder geoCoder;

    /**
     * It holds the receiver's phone, coordinates, title, area, door detail and favourite id, and
     * getAddressInfo returns this same instance rather than a copy.
     */
    private AddressInfosBean receiveInfos = new AddressInfosBean();
    private EditText mEtPhone;
    private ImageView mImgSelectPhone;
    private TextView mTvAddr;
    private EditText mEtAddrDetail;
    private CheckBox mCbSaveAddr;

    /**
     * Set only by activated, it is used to start the picker activities and supplies the activity
     * for the network handlers and the contact helper.
     */
    private Fragment fragment;
    private Context mContext;

    /**
     * It is built on the first hint display and reused after that.
     */
    private BubblePopupWindow popWindow;
    /**
     * The same option object is reused for every reverse-geocode request, and only its location is
     * replaced before each call.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption;

    /**
     * This context-only constructor inflates nothing and never calls initView or initGeoCoder, so
     * the child-view fields and the geocoder stay null.
     */
    public TypeHelpDoAddrSelectLayout(Context context) {
        super(context);
        mContext = context;
    }

    public TypeHelpDoAddrSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_type_helpdo_addr_select, this);
        // initView must run after inflation because it finds the child views by id.
        initView();
        initGeoCoder();
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        reverseGeoCodeOption = new ReverseGeoCodeOption();
        // This is the only listener for geocoder replies, and its forward-geocode callback is
        // empty.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result, or one without an address detail, uploads nothing.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.getAddressDetail() == null) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent address = reverseGeoCodeResult.getAddressDetail();

                // A result with an address detail starts the favourite upload. The province, city
                // and district come from this result, not from receiveInfos.
                addAddress(address,receiveInfos);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The geocoder is rebuilt only after a detach destroyed it, and a non-null
        // reverseGeoCodeOption shows that initGeoCoder has already run once.
        if (geoCoder == null && reverseGeoCodeOption != null) {
            initGeoCoder();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the geocoder after destroying it is what tells onAttachedToWindow to recreate
        // it.
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    private void initView() {
        mEtPhone = ((EditText) findViewById(R.id.et_phone));
        BusinessUtil.setInputTypeNumberFirst(mEtPhone);
        mImgSelectPhone = ((ImageView) findViewById(R.id.img_select_phone));
        mTvAddr = ((TextView) findViewById(R.id.tv_receiver_address));
        mEtAddrDetail = ((EditText) findViewById(R.id.et_receiver_address_detail));
        mCbSaveAddr = (CheckBox) findViewById(R.id.cb_receiver_address_save);

        // This keeps receiveInfos.phone in step with every change, including text set by setPhone
        // during a refresh.
        mEtPhone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                receiveInfos.phone = s.toString();
            }
        });

        mEtAddrDetail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int length = mEtAddrDetail.getText().length();
                    String str = mEtAddrDetail.getText().toString();
                    // Once the text passes 30 characters, the last character is dropped, the
                    // cursor moves to the end and a toast is shown. For example, a 31st character
                    // gives a length of 31, so the text is cut back to 30. The setText call
                    // re-enters this watcher, where a length of 30 passes straight through.
                    if (length > 30) {
                        mEtAddrDetail.setText(str.substring(0, length - 1));
                        mEtAddrDetail.setSelection(mEtAddrDetail.getText().length());
                        Tips.tipShort("门牌号最多输入30字");
                    }
                    // The door detail is stored trimmed, so leading or trailing spaces never reach
                    // the bean.
                    receiveInfos.address = mEtAddrDetail.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mCbSaveAddr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //仅响应用户点击引起的状态变化
                if (!buttonView.isPressed()) {
                    return;
                }
                // When validation fails, the box is unticked with setChecked, which is not a
                // press, so that change does not come back into this handler.
                addOrDeleteAddress(receiveInfos, buttonView, isChecked);
            }
        });

        mImgSelectPhone.setOnClickListener(this);
        mTvAddr.setOnClickListener(this);

        // Only the contact-picker image is disabled until activated supplies a fragment, while the
        // address text stays clickable.
        setViewsEnable(false);
    }

    private void setViewsEnable(boolean enable) {
        mImgSelectPhone.setEnabled(enable);
    }

    private OnAddressUpdateListener onAddressUpdateListener;

    public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    /**
     * After each refresh, the listener is told whether the bean has an address.
     */
    public interface OnAddressUpdateListener{
        void onAddressUpdate(boolean hasAddress);
    }


    /**
     * The value is stored on the bean, and nothing in this class reads it back.
     */
    public void setDistance(float jamLength) {
        receiveInfos.distance = jamLength;
    }


    /**
     * A tick needs both a phone and an address title, and without them the box is reset and
     * nothing is sent. A valid tick only starts a reverse geocode of the bean's latitude and
     * longitude, and the upload itself happens in the geocoder callback. Unticking calls
     * deleteAddress, which does nothing unless a favourite id is held.
     */
    private void addOrDeleteAddress(AddressInfosBean addrInfo, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (TextUtils.isEmpty(addrInfo.phone) || TextUtils.isEmpty(addrInfo.title)) {
                Tips.tipShort("收藏前请先将地址和电话填写完整");
                buttonView.setChecked(false);
                return;
            }
            //逆地理编码中文地址
            if (addrInfo != null){
                reverseGeoCodeOption.location(new LatLng(addrInfo.latitude,addrInfo.longitude));
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        } else {
            deleteAddress(addrInfo);
        }
    }

    private void addAddress(ReverseGeoCodeResult.AddressComponent addressDetail, final AddressInfosBean infos) {

        //如果已收藏，返回
        if (infos.addressId > 0) {
            return;
        }

        // The request combines the geocoded province, city and district with the bean's title,
        // area, door detail, coordinates and phone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("province", addressDetail.province);
        map.put("city",addressDetail.city);
        map.put("district",addressDetail.district);
        map.put("title", infos.title);
        map.put("area", infos.area);
        map.put("address", infos.address);
        map.put("latitude", infos.latitude);
        map.put("longitude", infos.longitude);
        map.put("mobile", infos.phone);
        NetApi.addAddress(map, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                // Writing back the server's id makes later ticks skip the upload and lets an
                // untick delete it.
                int address_id = response.getData().getAddress_id();
                infos.addressId = address_id;
                Tips.tipShort("收藏地址成功");

            }
        });
    }


    private void deleteAddress(final AddressInfosBean infos) {

        // An id of zero or below means nothing has been favourited, so there is nothing to delete.
        if (infos.addressId <= 0) {
            return;
        }


        NetApi.deleteAddress(infos.addressId, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("取消收藏地址成功");
                // Setting the id to -1 makes the bean count as not favourited for addAddress,
                // refreshAddressInfos and saveHistoryAddress.
                infos.addressId = -1;
            }
        });
    }


    //弹出popwindow
    private void showPopWindow(Context context, final View view) {

        // The first call builds the bubble with the door-number example text and a display time of
        // 3000. Later calls dismiss a bubble that is still showing so that it can be shown again.
        if (popWindow == null) {
            popWindow = new BubblePopupWindow(getContext());
            View view1 = View.inflate(context, R.layout.layout_popup_view, null);
            TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
            tvContent.setText("例：8号楼808室");
            popWindow.setBubbleView(view1);
            popWindow.setDisplyTime(3000);
        } else {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }


        // The bubble is shown 300 ms later on the main handler, anchored below the given view,
        // after onActivityResult has requested focus and the keyboard.
        FdCommon.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.show(view, Gravity.BOTTOM);
            }
        }, 300);

    }


    /**
     * 刷新地址信息到界面上：联系电话、地址、地址详情、收藏状态
     */
    private void refreshAddressInfos() {
        // Setting the edit texts fires their watchers, which write the same values back into
        // receiveInfos. The checkbox is set in code, so its listener ignores the change.
        // hasAddress is true only when both longitude and latitude are above zero, so the 0,0 left
        // by clearReceiveeAddress reports false.
        if (receiveInfos != null) {
            setPhone(receiveInfos.phone);
            setAddress(receiveInfos.area,receiveInfos.title);
            setAddressDetaile(receiveInfos.address);
            mCbSaveAddr.setChecked(receiveInfos.addressId > 0);
            if (onAddressUpdateListener != null){
                onAddressUpdateListener.onAddressUpdate(receiveInfos.longitude > 0 && receiveInfos.latitude > 0);
            }
        }
    }

    /**
     * 设置联系电话
     *
     * @param phone
     */
    public void setPhone(String phone) {
        // Null or empty input clears the field, and the watcher then stores the empty text in the
        // bean.
        if (!TextUtils.isEmpty(phone)) {
            mEtPhone.setText(phone);
        } else {
            mEtPhone.setText("");
        }
    }

    /**
     * 设置地址
     *
     * @param title
     */
    private void setAddress(String title, String address) {
        // The first argument is joined to the second with a full-width comma, and
        // refreshAddressInfos passes area then title. For example, area A with title B shows
        // "A，B", an empty area with title B shows "，B", and two empty values show nothing. The
        // door-detail field is visible only when some address text is shown.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(TextUtils.isEmpty(title) ? "" : title)
                .append(TextUtils.isEmpty(address) ? "" : "，" + address);
        mTvAddr.setText(stringBuffer.toString());
        if (TextUtils.isEmpty(mTvAddr.getText().toString())) {
            mEtAddrDetail.setVisibility(GONE);
        } else {
            mEtAddrDetail.setVisibility(VISIBLE);
        }

    }

    /**
     * 设置地址详情
     *
     * @param addressDetaile
     */
    public void setAddressDetaile(String addressDetaile) {
        if (!TextUtils.isEmpty(addressDetaile)) {
            mEtAddrDetail.setText(addressDetaile);
        } else {
            mEtAddrDetail.setText("");
        }
    }

    /**
     * 设置默认的地址
     */
    public void setDefultAddrInfo() {

        if (receiveInfos == null) {
            return;
        }

        // The stored defaults from NetApi apply when the saved address group id is 0 or equals the
        // current group id. Otherwise the bean is filled from the last located position in
        // preferences, with an empty door detail and an addressId of -1.
        boolean testA = PrefUtil.getInt("address_group_id") == 0;
        boolean testB = PrefUtil.getInt("address_group_id") == PrefUtil.getInt("group_id");
        boolean isSelected = testA || testB;

        if (isSelected) {
            receiveInfos.city = NetApi.getCity();
            receiveInfos.title = NetApi.getTitle();
            receiveInfos.address = NetApi.getAddress();
            receiveInfos.area = NetApi.getArea();
            receiveInfos.phone = NetApi.getMobile();
            receiveInfos.longitude = NetApi.getDefLng();
            receiveInfos.latitude = NetApi.getDefLat();
            receiveInfos.addressId = NetApi.getAddressId();
        } else {
            receiveInfos.city = PrefUtil.getString("location_city");
            receiveInfos.title = PrefUtil.getString("location_address");
            receiveInfos.address = "";
            receiveInfos.area = PrefUtil.getString("location_district");
            receiveInfos.phone = PrefUtil.getString("mobile");
            receiveInfos.longitude = PrefUtil.getFloat("location_lng");
            receiveInfos.latitude = PrefUtil.getFloat("location_lat");
            receiveInfos.addressId = -1;
        }

        //同步到界面上
        refreshAddressInfos();
    }


    /**
     * Every field except city and distance is reset, and the coordinates are zeroed. The refresh
     * that follows then reports no address to the listener.
     */
    public void clearReceiveeAddress() {
        receiveInfos.title = "";
        receiveInfos.address = "";
        receiveInfos.area = "";
        receiveInfos.phone = "";
        receiveInfos.longitude = 0;
        receiveInfos.latitude = 0;
        receiveInfos.addressId = -1;
        refreshAddressInfos();
    }


    /**
     * The caller receives the live bean, so any edits it makes show up on the next refresh.
     */
    public AddressInfosBean getAddressInfo() {
        return receiveInfos;
    }

    /**
     * Longitude comes first, then latitude, so a longitude of 120.5 and a latitude of 30.25 give
     * "120.5,30.25".
     */
    public String getReceiveLatLngStr() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(receiveInfos.longitude)
                .append(",")
                .append(receiveInfos.latitude);
        return stringBuffer.toString();
    }


    /**
     * A null fragment is ignored and leaves the earlier fragment and view state unchanged, while a
     * non-null one also enables the contact picker.
     */
    public void activated(Fragment context) {

        if (context != null) {
            this.fragment = context;
            setViewsEnable(true);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_select_phone) {//联系人
            getPhone(SELECT_PHONE);
        } else if (id == R.id.tv_receiver_address) {//选择地址
            startAddressSelectActivity(receiveInfos);
        }
    }

    private void startAddressSelectActivity(AddressInfosBean addressInfo) {
        // The picker is seeded with the current coordinates, title, area and door detail under
        // key_addrinfo_from. Its result reaches this view only when the host forwards the
        // fragment's onActivityResult here.
        Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
        GetAddressListBean.AddressEntity sendAddressEntity = new GetAddressListBean.AddressEntity();

        sendAddressEntity.setLatitude(addressInfo.latitude);
        sendAddressEntity.setLongitude(addressInfo.longitude);
        sendAddressEntity.setTitle(addressInfo.title);
        sendAddressEntity.setArea(addressInfo.area);
        sendAddressEntity.setAddress(addressInfo.address);

        intent.putExtra("key_addrinfo_from", sendAddressEntity);
        fragment.startActivityForResult(intent, SELECT_ADDRESS);
    }


    private void getPhone(int code) {
        // This opens the system contact picker, which returns the chosen contact's URI under the
        // given request code.
        Intent intent =
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled or unmatched results are ignored. After an address pick, the bean is copied
        // into the views. If the pick carried no door detail, the detail field gets focus, the
        // keyboard and the example bubble.
        if (requestCode == SELECT_PHONE && resultCode == Activity.RESULT_OK) {
            setPhone(data);
        } else if (requestCode == SELECT_ADDRESS && resultCode == Activity.RESULT_OK) {
            setAddressInfo(data, receiveInfos);
            refreshAddressInfos();
            if (isShowldShowPop(receiveInfos)) {
                showPopWindow(getContext(), mEtAddrDetail);
                mEtAddrDetail.requestFocus();
                InputTools.showKeyBoard(mEtAddrDetail);
            }
        }
    }

    /**
     * This is true only for a non-null bean whose door detail is null or empty.
     */
    private boolean isShowldShowPop(AddressInfosBean addressInfo) {
        boolean isShow = addressInfo != null ? TextUtils.isEmpty(addressInfo.address) : false;
        return isShow;
    }


    private void setPhone(Intent data) {
        // Null data or a null URI does nothing.
        if (data == null) {
            return;
        }

        Uri uri = data.getData();
        if (uri != null) {
            FdUtils.getSingleContactInfoWithSelectDialog(fragment.getActivity(), uri, new PhoneSelectCallBack() {
                @Override
                public void onPhoneSelect(Map<String, Object> userMap) {
                    // A null map leads to the permission dialog with code 257. Otherwise the first
                    // entry in the phone list becomes the receiver phone, and the bean is
                    // refreshed into the views.
                    if (userMap != null) {
                        String phone = ((List<String>) userMap.get("phone")).get(0);
                        receiveInfos.phone = phone;
                        refreshAddressInfos();
                    } else {
                        FdUtils.showPhonePermissionFalseDialog(fragment, 257);
                    }
                }
            });

        }
    }

    /**
     * @param data
     * @param addressInfo 获取选择地址的回传
     */
    private void setAddressInfo(Intent data, AddressInfosBean addressInfo) {
        if (data == null) {
            return;
        }


        // Coordinates, city, title, area and favourite id are copied over, and a null door detail
        // is stored as empty. The picked phone is not copied directly but goes through
        // showAlertDialog instead.
        GetAddressListBean.AddressEntity addrEntity = data.getParcelableExtra("key_addrinfo_result");

        if (addrEntity != null) {
            addressInfo.latitude = addrEntity.getLatitude();
            addressInfo.longitude = addrEntity.getLongitude();
            addressInfo.city = addrEntity.getCity();
            addressInfo.title = addrEntity.getTitle();
            addressInfo.area = addrEntity.getArea();
            addressInfo.address = TextUtils.isEmpty(addrEntity.getAddress()) ? "" : addrEntity.getAddress();
            String phone = addrEntity.getMobile();
            addressInfo.addressId = addrEntity.getAddress_id();

            showAlertDialog(addressInfo, phone);
        }
    }

    /**
     * 如果接收者的手机与默认的地址有改变则弹出窗口提示
     *
     * @param addressInfo
     * @param newPhone
     */
    private void showAlertDialog(final AddressInfosBean addressInfo, final String newPhone) {
        // An empty picked phone keeps the current one, and an empty current phone takes the picked
        // one with no prompt. In that case the refresh that onActivityResult runs afterwards shows
        // it. Equal phones need nothing. Only a differing phone opens the warning dialog, and only
        // its click callback replaces the phone and refreshes. For example, a current A and a
        // picked B prompts, and A stays until that callback runs.
        if (TextUtils.isEmpty(newPhone)) {
            return;
        }
        if (TextUtils.isEmpty(addressInfo.phone)) {
            addressInfo.phone = newPhone;
            return;

        }

        if (newPhone.equals(addressInfo.phone)) {
            return;
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("是否将")
                .append("收货")
                .append("电话设置为")
                .append(newPhone);
        DialogHelper.showWarningDialog(getContext(), "提示", stringBuffer.toString(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressInfo.phone = newPhone;
                refreshAddressInfos();
            }
        });
    }


    public LatLng getAddrLatLng() {
        // Latitude comes first here, which is the reverse of the order in getReceiveLatLngStr.
        return new LatLng(receiveInfos.latitude, receiveInfos.longitude);
    }


    /**
     * 保存历史地址
     *
     * @param addrInfo
     */
    public void saveHistoryAddress(AddressInfosBean addrInfo) {
        if (addrInfo == null) {
            return;
        }

        //已收藏的地址不保存历史
        if (addrInfo.addressId > 0) {
            return;
        }

        // The history record copies the bean and uses area for both the area and the district.
        AddressHistoryBean history = new AddressHistoryBean();
        history.setLatitude(addrInfo.latitude);
        history.setLongitude(addrInfo.longitude);
        history.setTitle(addrInfo.title);
        history.setArea(addrInfo.area);
        history.setAddress(addrInfo.address);
        history.setMobile(addrInfo.phone);

        history.setCity(addrInfo.city);
        history.setDistrict(addrInfo.area);
        history.setName(addrInfo.name);


        //判断是否需要更新，如果有必要，更新时间为当前时间
        List<AddressHistoryBean> addrHistoryList = App.db().queryAll(AddressHistoryBean.class);

        String addressName;
        String phone;
        double latitude;


        for (AddressHistoryBean addrHistory : addrHistoryList) {
            //兼容旧数据无更新时间的问题
            if (addrHistory.getUpdateTime() == 0) {
                addrHistory.setUpdateTime(System.currentTimeMillis() - 100);
                App.db().update(addrHistory);
            }

            addressName = history.getAddress();
            phone = history.getMobile();
            latitude = history.getLatitude();

            // A row counts as the same address when its door detail, latitude and phone all match
            // exactly, and longitude and title are not compared. A match gets the current time and
            // one more use, and no new row is saved. For example, the same detail and phone with a
            // different latitude falls through to a new row.
            if (addressName.equals(addrHistory.getAddress()) && addrHistory.getLatitude() == latitude && phone.equals(addrHistory.getMobile())) {
                addrHistory.setUpdateTime(System.currentTimeMillis());
                addrHistory.addUseTimes();
                App.db().update(addrHistory);
                return;
            }
        }

        // This line is reached only when no stored row matched.
        App.db().save(history);
    }


    /**
     * 返回自身输入经纬度，地址信息，电话是否合法，用于发单校验
     *
     * @return
     */
    public boolean selfCheck() {
        // Checks run in the order phone, title, coordinates and stop at the first failure. The
        // title and coordinate checks show their own toasts, while any message for the phone is
        // left to BusinessUtil.isValidePhone.
        if (receiveInfos == null) {
            Tips.tipShort("收货信息异常");
            return false;
        }

        if (!BusinessUtil.isValidePhone(receiveInfos.phone, "收货人")) {
            return false;
        }

        if (TextUtils.isEmpty(receiveInfos.title)) {
            Tips.tipShort("请选择收货地址");
            return false;
        }


        // Only negative values fail, so zero coordinates pass this check. A cleared bean still
        // fails earlier, at the empty-title check.
        if (receiveInfos.longitude < 0 || receiveInfos.latitude < 0) {
            Tips.tipShort("收货地经纬度异常");
            return false;
        }

        return true;
    }


    /**
     * This no-op TextWatcher base lets the anonymous watchers above override only
     * afterTextChanged.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
