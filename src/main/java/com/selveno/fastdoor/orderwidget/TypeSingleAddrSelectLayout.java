/*
 * A form view for one pickup-and-delivery order that keeps two AddressInfosBean objects, one for
 * the sender and one for the receiver, in step with their name, phone, address and house-number
 * fields. Data reaches the beans from typed text, the contact picker, the address-selection
 * screen, history matches on a typed phone number, smart-fill POIs and outside callers. Every path
 * except typing ends in refreshTakeInfos or refreshReceiveInfos, which write the bean back to the
 * views and notify OnAddressUpdateListener. The save checkboxes either reverse-geocode the bean's
 * coordinates and post the address through NetApi, or delete it by its id. The host must call
 * activated with a Fragment before any picker, network call or activity result is used, and must
 * forward its onActivityResult calls to this view.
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
import com.baidu.mapapi.search.core.SearchResult;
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

public class TypeSingleAddrSelectLayout extends LinearLayout
        implements View.OnClickListener, OrderAction, CompoundButton.OnCheckedChangeListener {
    /**
     * Divisor that turns a fare in fen into yuan in setDistanceAndPrice, e.g. 1250 / 100 = 12.5.
     */
    public final static int AMOUNT_UNIT = 100;
    /**
     * Tags that record which bean a save request belongs to; they are pushed onto
     * pendingCollectTypes and read back in the reverse-geocode callback.
     */
    public final static int COLLECT_FROM_TAKE = 0;
    public final static int COLLECT_FROM_RECEIVER = 1;
    private LinearLayout mLltakeAddress;//发货地址
    private TextView mTextDistance;//配送距离与费用
    private EditText mTextTakeAddrDetail;//门牌号（发货）
    private TextView mTextTakeAddr;//发货地址（发货）
    SearchAddressPopup addressPopup;
    private EditText mEtTakeName;//名字（发货）
    private EditText mEtTakePhone;//电话（发货）
    private CheckBox mCbSaveTakeAddr;
    private ImageView mImgSelectTakePhone;
    private LinearLayout mLlReceiverAddress;//目的地地址（收货）
    private EditText mTextReceiverAddrDetail;//门牌号（收货）
    private TextView mTextReceiverAddr;//收货地址
    private EditText mEtReceiverName;//名字（收货）
    private EditText mEtReceiverPhone;//电话（收货）
    private CheckBox mCbSaveReceiverAddr;
    private ImageView mImgSelectReceiverPhone;
    private SmartAddrPopWindow smartAddrPopWindow;
    private BubblePopupWindow popWindow;
    private Fragment fragment;
    /**
     * Created in the constructor; this one instance serves every save request, and all of its
     * answers arrive through the listener set in initGeoCoder.
     */
    public GeoCoder geoCoder;
    /**
     * Reused for every request; its location is overwritten just before each reverseGeoCode call.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption;
    /**
     * The side last chosen in onCheckedChanged; it is read only when addOrDeleteAddress queues it.
     */
    private int curCollectType;
    /**
     * FIFO queue with one entry per reverse-geocode request still in flight; poll takes the oldest
     * entry, so side and result pair up correctly only while results come back in the order the
     * requests were sent.
     */
    private final LinkedList<Integer> pendingCollectTypes = new LinkedList<>();
    /**
     * Sender-side state; the field watchers, pickers and refreshTakeInfos all read and write this
     * one instance, and getTakeInfos hands it out by reference.
     */
    private final AddressInfosBean takeInfos = new AddressInfosBean();
    private AddressInfosBean receiveInfos = new AddressInfosBean();
    /**
     * Last distance in km passed to setDistanceAndPrice and returned by getDistance; 0 until the
     * first call.
     */
    private float distance;
    /**
     * Request codes passed to startActivityForResult; onActivityResult routes on them, so the four
     * values must stay distinct from each other and from 291.
     */
    public static final int SELECT_PHONE_SEND = 1111;//选择手机号（发货）
    public static final int SELECT_ADDRESS_SEND = 1112;//选择地址（发货）
    public static final int SELECT_PHONE_RECEIVER = 11113;//选择手机号（收货）
    public static final int SELECT_ADDRESS_RECEIVER = 11114;//选择地址（收货）
    /**
     * Looks up history entries for a typed phone number; its callbacks open or close the history
     * popup.
     */
    private AddressMatcher mAddressMatcher;
    private OnAddressUpdateListener onAddressUpdateListener;

    public TypeSingleAddrSelectLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the views; initView must run after
     * inflate because it looks up the views that the inflate call just added.
     */
    public TypeSingleAddrSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_type_helpgo_single_addr_select, this);
        initView();
        initData();
        initGeoCoder();
    }

    public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    private void initData() {
        mAddressMatcher = new AddressMatcher();
    }

    /**
     * Registers one listener that handles every reverse-geocode answer; forward geocode results
     * arrive in an empty method and are ignored.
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
                // This runs asynchronously after geoCoder.reverseGeoCode in addOrDeleteAddress.
                // The province, city and district from the result are combined with the bean's own
                // fields and sent by addAddress. The side recorded when the request was sent is
                // the one saved.
                Integer collectType = pendingCollectTypes.poll();
                // The queue entry is polled before this check, so a failed or empty result still
                // uses up its entry and the queue stays aligned with later requests.
                if (reverseGeoCodeResult == null || collectType == null
                        || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent address_detail = reverseGeoCodeResult.getAddressDetail();
                if (collectType == COLLECT_FROM_TAKE) {
                    addAddress(address_detail, takeInfos);
                } else if (collectType == COLLECT_FROM_RECEIVER) {
                    addAddress(address_detail, receiveInfos);
                }
            }
        });
    }

    /**
     * Binds the form views, wires the click and check listeners, attaches text watchers that copy
     * typed text into the two beans, and then disables the pickers and checkboxes.
     */
    private void initView() {
        mLltakeAddress = (LinearLayout) findViewById(R.id.ll_send_address);
        mTextDistance = (TextView) findViewById(R.id.tv_distance);
        mLlReceiverAddress = (LinearLayout) findViewById(R.id.ll_receiver_address);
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
        mLltakeAddress.setOnClickListener(this);
        mLlReceiverAddress.setOnClickListener(this);

        findViewById(R.id.tv_smart_tip).setOnClickListener(this);

        mEtTakePhone.addTextChangedListener(takePhoneEditWatcher);
        // Fires on every change, including the programmatic setText in setTakeName, so
        // takeInfos.name always matches the field.
        mEtTakeName.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                takeInfos.name = s.toString();
            }
        });
        mTextTakeAddrDetail.addTextChangedListener(new AbsTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                try {
                    // Limit of 30 characters. Calling setText inside this watcher re-enters it, so
                    // each pass drops one trailing character until 30 remain: a 33-character paste
                    // goes 33, 32, 31, 30, with a tip on each pass.
                    int mSace = 30;//设置最多文字限制
                    int length = mTextTakeAddrDetail.getText().length();
                    String string = mTextTakeAddrDetail.getText().toString();
                    if (length > mSace) {
                        mTextTakeAddrDetail.setText(string.substring(0, length - 1));
                        mTextTakeAddrDetail.setSelection(mTextTakeAddrDetail.getText().length());
                        Tips.tipShort("门牌号最多输入" + mSace + "字");
                    }
                    // Runs after every change, including setText from setTakeAddressDetail, so the
                    // bean always holds the trimmed field text.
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
        mTextReceiverAddrDetail.addTextChangedListener(new AbsTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                try {
                    // Same 30-character limit and one-character-per-pass trimming as the sender
                    // house-number field.
                    int mSace = 30;//设置最多文字限制
                    int length = mTextReceiverAddrDetail.getText().length();
                    String string = mTextReceiverAddrDetail.getText().toString();
                    if (length > mSace) {
                        mTextReceiverAddrDetail.setText(string.substring(0, length - 1));
                        mTextReceiverAddrDetail.setSelection(mTextReceiverAddrDetail.getText().length());
                        Tips.tipShort("门牌号最多输入" + mSace + "字");
                    }
                    receiveInfos.address = mTextReceiverAddrDetail.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The pickers, checkboxes and address rows stay disabled until activated receives a
        // Fragment, because their handlers dereference fragment.
        setViewEnable(false);
    }

    private void dismissDialog() {
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }

    /**
     * Replaces any open history popup with a new one that lists addressList. Picking an entry
     * copies all its fields, id included, into the given bean and refreshes that side, which ticks
     * the save box when the id is positive. The bean is compared by identity to pick the side and
     * the phone field the popup anchors under.
     */
    private void showSearchAddressPopup(List<AddressHistoryBean> addressList, AddressInfosBean addressInfos) {
        dismissDialog();
        addressPopup = new SearchAddressPopup(getContext());
        addressPopup.setListener(new SearchAddressPopup.OnItemClickListener() {
            @Override
            public void onItemClick(AddressHistoryBean item) {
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
        mLltakeAddress.setEnabled(enable);
        mLlReceiverAddress.setEnabled(enable);
    }

    /**
     * Copies name, phone, title, area, house number and coordinates from outSide; city and
     * addressId keep their current values. A null argument is ignored.
     */
    public void setTakeInfoFromOutSide(AddressInfosBean outSide) {
        if (outSide == null) return;
        takeInfos.name = outSide.name;
        takeInfos.phone = outSide.phone;
        takeInfos.title = outSide.title;
        takeInfos.area = outSide.area;
        takeInfos.address = outSide.address;
        takeInfos.longitude = outSide.longitude;
        takeInfos.latitude = outSide.latitude;
        refreshTakeInfos();
    }

    public void setReceiveInfoFromOutSide(AddressInfosBean outSide) {
        if (outSide == null) return;
        receiveInfos.name = outSide.name;
        receiveInfos.phone = outSide.phone;
        receiveInfos.title = outSide.title;
        receiveInfos.area = outSide.area;
        receiveInfos.address = outSide.address;
        receiveInfos.longitude = outSide.longitude;
        receiveInfos.latitude = outSide.latitude;
        refreshReceiveInfos();
    }

    //设置发货人姓名-start
    private void setTakeName(String mNote) {
        if (!TextUtils.isEmpty(mNote)) {
            mEtTakeName.setText(mNote);
        } else {
            mEtTakeName.setText("");
        }
    }

    /**
     * Each change stores the phone and asks the matcher for history entries. A null or empty match
     * closes any popup; otherwise the popup lists the matches for the sender.
     */
    private final AbsTextWatcher takePhoneEditWatcher = new AbsTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            takeInfos.phone = s.toString();
            mAddressMatcher.match(takeInfos.phone, new MatchCallBack<List<AddressHistoryBean>>() {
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

    private void setTakePhone(String mCustomerMobile) {
        // The watcher is detached while the text is set, so a programmatic fill does not run a
        // history match and reopen the popup. It is attached again afterwards.
        mEtTakePhone.removeTextChangedListener(takePhoneEditWatcher);
        if (!TextUtils.isEmpty(mCustomerMobile)) {
            mEtTakePhone.setText(mCustomerMobile);
        } else {
            mEtTakePhone.setText("");
        }
        // Puts the cursor after the last character of the text just set.
        mEtTakePhone.setSelection(mEtTakePhone.getText().toString().length());
        mEtTakePhone.addTextChangedListener(takePhoneEditWatcher);
    }


    /**
     * Shows area and title joined by a full-width comma, e.g. area A and title B give A，B; with no
     * area, the text starts with the comma. The house-number field is hidden while this text is
     * empty.
     */
    private void setTakeAddress(String mDeliveryAddr, String title) {
        StringBuffer sb=new StringBuffer();
        sb.append(TextUtils.isEmpty(mDeliveryAddr) ? "" : mDeliveryAddr);
        sb.append(!TextUtils.isEmpty(title) ? "，"+title : "");
        mTextTakeAddr.setText(sb.toString());
        if (TextUtils.isEmpty(mTextTakeAddr.getText().toString()) ) {
            mTextTakeAddrDetail.setVisibility(GONE);
        } else {
            mTextTakeAddrDetail.setVisibility(VISIBLE);
        }


    }

    private void setTakeAddressDetail(String mDeliveryAddrDetail) {
        if (!TextUtils.isEmpty(mDeliveryAddrDetail)) {
            mTextTakeAddrDetail.setText(mDeliveryAddrDetail);
        } else {
            mTextTakeAddrDetail.setText("");
        }
    }

    /**
     * Writes every sender field from takeInfos. The name and house-number setters fire their
     * watchers again, which write the same text back into the bean. The setChecked call on the
     * save box is ignored by onCheckedChanged because it is not a press.
     */
    private void refreshTakeInfos() {
        if (takeInfos != null) {
            setTakeName(takeInfos.name);
            setTakePhone(takeInfos.phone);
            setTakeAddress(takeInfos.area, takeInfos.title);
            setTakeAddressDetail(takeInfos.address);
            // A positive addressId means the address is already saved, so the box is shown ticked.
            mCbSaveTakeAddr.setChecked(takeInfos.addressId > 0);
            if (onAddressUpdateListener != null ){
                boolean locatedBoth = (receiveInfos != null && receiveInfos.longitude > 0 && takeInfos.latitude > 0)
                        ? true : false;
                onAddressUpdateListener.onAddressUpdate(locatedBoth);
            }
        }
    }

    //-end

    //设置收货人姓名-start
    private void setReceiveName(String mNote) {
        if (!TextUtils.isEmpty(mNote)) {
            mEtReceiverName.setText(mNote);
        } else {
            mEtReceiverName.setText("");
        }
    }

    /**
     * Receiver counterpart of takePhoneEditWatcher; its matches open the popup under the receiver
     * phone field.
     */
    private final AbsTextWatcher receivePhoneEditWatcher = new AbsTextWatcher() {
        @Override public void afterTextChanged(Editable s) {
            receiveInfos.phone = s.toString();
            mAddressMatcher.match(receiveInfos.phone, new MatchCallBack<List<AddressHistoryBean>>() {
                @Override public void onMatch(final List<AddressHistoryBean> addressList) {
                    if (addressList == null || addressList.isEmpty()) {
                        dismissDialog();
                        return;
                    }
                    showSearchAddressPopup(addressList, receiveInfos);
                }
            });
        }
    };

    private void setReceivePhone(String mCustomerMobile) {
        // Detached for the same reason as in setTakePhone: a programmatic fill must not trigger a
        // history match.
        mEtReceiverPhone.removeTextChangedListener(receivePhoneEditWatcher);
        if (!TextUtils.isEmpty(mCustomerMobile)) {
            mEtReceiverPhone.setText(mCustomerMobile);
        } else {
            mEtReceiverPhone.setText("");
        }
        mEtReceiverPhone.setSelection(mEtReceiverPhone.getText().toString().length());
        mEtReceiverPhone.addTextChangedListener(receivePhoneEditWatcher);
    }

    /**
     * Same joining and visibility rule as setTakeAddress, applied to the receiver views.
     */
    private void setReceiveAddress(String mDeliveryAddr, String title) {
        StringBuffer sb=new StringBuffer();
        sb.append(TextUtils.isEmpty(mDeliveryAddr) ? "" : mDeliveryAddr);
        sb.append(!TextUtils.isEmpty(title) ? "，"+title : "");
        mTextReceiverAddr.setText(sb.toString());
        if (TextUtils.isEmpty(mTextReceiverAddr.getText().toString()) ) {
            mTextReceiverAddrDetail.setVisibility(GONE);
        } else {
            mTextReceiverAddrDetail.setVisibility(VISIBLE);
        }
    }

    private void setReceiveAddressDetail(String mDeliveryAddrDetail) {
        if (!TextUtils.isEmpty(mDeliveryAddrDetail)) {
            mTextReceiverAddrDetail.setText(mDeliveryAddrDetail);
        } else {
            mTextReceiverAddrDetail.setText("");
        }
    }

    /**
     * Receiver counterpart of refreshTakeInfos. It is also the step that shows smart-fill picks,
     * outer-order data and contact picks.
     */
    private void refreshReceiveInfos() {
        if (receiveInfos != null) {
            setReceiveName(receiveInfos.name);
            setReceivePhone(receiveInfos.phone);
            setReceiveAddress(receiveInfos.area, receiveInfos.title);
            setReceiveAddressDetail(receiveInfos.address);
            mCbSaveReceiverAddr.setChecked(receiveInfos.addressId > 0);
            if (onAddressUpdateListener != null) {
                boolean locatedBoth = (takeInfos != null && receiveInfos.longitude > 0 && takeInfos.latitude > 0)
                        ? true : false;
                onAddressUpdateListener.onAddressUpdate(locatedBoth);
            }
        }
    }

    //-end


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
            smartAddrPopWindow.setOnItemClickListener(new SmartAddrPopWindow.OnSmartItemClickListener() {
                // A smart suggestion always fills the receiver side, never the sender.
                @Override public void onItemClicked(PoiInfo poiInfo) {
                    setAddressForSmart(poiInfo, receiveInfos);
                    refreshReceiveInfos();
                }
            });
        }
    }

    /**
     * Skips beans that already have a positive addressId. On success, the returned id is stored in
     * the bean; this blocks a second post for the same address and gives deleteAddress the id it
     * needs.
     */
    private void addAddress(ReverseGeoCodeResult.AddressComponent address_detail, final AddressInfosBean infos) {
        if (infos.addressId > 0) {
            return;
        }
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("province", address_detail.province);
        infoMap.put("city", address_detail.city);
        infoMap.put("district", address_detail.district);
        infoMap.put("title", infos.title);
        infoMap.put("area", infos.area);
        infoMap.put("address", infos.address);
        infoMap.put("latitude", infos.latitude);
        infoMap.put("longitude", infos.longitude);
        infoMap.put("mobile", infos.phone);
        // Dereferences fragment, so activated must already have been called with a non-null
        // Fragment.
        NetApi.addAddress(infoMap, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                int address_id = response.getData().getAddress_id();
                infos.addressId = address_id;
                Tips.tipShort("收藏地址成功");
            }
        });
    }

    //展示泡泡-start
    private void showPopWindow(Context context, final View v) {

        if (popWindow == null) {
            popWindow = new BubblePopupWindow(getContext());
            View inflate = View.inflate(context, R.layout.layout_popup_view, null);
            TextView textView = inflate.findViewById(R.id.tvContent);
            textView.setText("例：8号楼808室");
            popWindow.setBubbleView(inflate);
            popWindow.setDisplyTime(3000);
        } else {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
        FdCommon.getMainHandler().postDelayed(new Runnable() {
            @Override public void run() {
                popWindow.show(v, Gravity.BOTTOM);
            }
        }, 300);
    }

    //end-


    private void deleteAddress(final AddressInfosBean infos) {
        if (infos.addressId <= 0) {
            return;
        }
        NetApi.deleteAddress(infos.addressId, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("取消收藏地址成功");
                infos.addressId = -1;
            }
        });
    }

    /**
     * @param mDistance      单位为KM
     * @param mBasicCarriage 单位为分
     */
    public void setDistanceAndPrice(float mDistance, double mBasicCarriage) {
        mBasicCarriage = mBasicCarriage / AMOUNT_UNIT;//换算为元
        distance = mDistance;
        String mileage = mDistance + "";
        if (!TextUtils.isEmpty(mileage)) {
            mTextDistance.setText(mDistance + "km  ·  " + mBasicCarriage + "元");
        }
    }

    /**
     * If address_group_id is 0 or equals group_id, the sender is filled from the NetApi defaults,
     * including their saved id. Otherwise it is filled from the stored location prefs, with an
     * empty house number and id -1. E.g. 5 and 5 use NetApi; 5 and 3 use prefs.
     */
    public void setDefultSendInfo() {
        if (takeInfos == null) return;
        int group = PrefUtil.getInt("address_group_id");
        int defGroup = PrefUtil.getInt("group_id");
        boolean isOrder = (group != 0 && group != defGroup) ? false : true;
        if (isOrder) {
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
     * Empties the sender's address fields and phone, zeroes the coordinates and sets the id to -1;
     * name and city keep their values.
     */
    public void clearTakeAddress() {
        takeInfos.title = ("");
        takeInfos.address = ("");
        takeInfos.area = ("");
        takeInfos.phone = ("");
        takeInfos.longitude = (0);
        takeInfos.latitude = (0);
        takeInfos.addressId = -1;
        refreshTakeInfos();
    }

    /**
     * Receiver counterpart of clearTakeAddress; the name and city are also kept here.
     */
    public void clearReceiveeAddress() {
        receiveInfos.title = ("");
        receiveInfos.address = ("");
        receiveInfos.area = ("");
        receiveInfos.phone = ("");
        receiveInfos.longitude = (0);
        receiveInfos.latitude = (0);
        receiveInfos.addressId = -1;
        refreshReceiveInfos();
    }

    /**
     * Fills the receiver's title, area and phone from an outer order; name, house number and id
     * keep their values. For platform pid 1 or 2, coordinates are shifted, e.g. latitude 31.2300
     * becomes 31.2360 and longitude 121.4700 becomes 121.4765; other platforms are copied as is.
     */
    public void setOuterOrder(OutOrderBean.OutOrderEntity outerOrder) {
        if (receiveInfos == null) {
            receiveInfos = new AddressInfosBean();
        }
        receiveInfos.title = outerOrder.getReceiver_address();
        receiveInfos.area = outerOrder.getReceiver_area();
        receiveInfos.phone = outerOrder.getReceiver_phone();
        if (outerOrder.getPlatform().getPid() == 1 || outerOrder.getPlatform().getPid() == 2) {//高德
            receiveInfos.latitude = gaoToBaiduDeLat(outerOrder.getReceiver_lat());
            receiveInfos.longitude = gaoToBaiduDeLng(outerOrder.getReceiver_lng());
        } else {
            receiveInfos.latitude = outerOrder.getReceiver_lat();
            receiveInfos.longitude = outerOrder.getReceiver_lng();
        }
        refreshReceiveInfos();
    }

    public AddressInfosBean getTakeInfos() {
        return takeInfos;
    }

    /**
     * Builds a new LatLng on each call, latitude first; it gives 0,0 after clearTakeAddress.
     */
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
     * Longitude comes first, e.g. longitude 121.47 and latitude 31.23 give 121.47,31.23.
     */
    public String getReceiveLatLngStr() {
        StringBuffer distanceLL = new StringBuffer();
        distanceLL.append(receiveInfos.longitude).append(",").append(receiveInfos
                .latitude);
        return distanceLL.toString();
    }

    @Override
    public void onClick(View v) {
        // The phone icons open the contact picker and the address rows open the address screen,
        // each with the request code that onActivityResult later routes on. Every branch uses
        // fragment, so activated must have run first.
        switch (v.getId()) {
            case R.id.img_send_phone_select://通讯录（发货）
                getPhone(SELECT_PHONE_SEND);
                break;
            case R.id.ll_send_address://（发货）
                startAddressSelectActivity(takeInfos, SELECT_ADDRESS_SEND);
                break;
            case R.id.img_receiver_phone_select://（收货）
                getPhone(SELECT_PHONE_RECEIVER);
                break;
            case R.id.ll_receiver_address://（收货）
                startAddressSelectActivity(receiveInfos, SELECT_ADDRESS_RECEIVER);
                break;
            case R.id.tv_smart_tip://提示
                FdUtils.startSimpleWeb(fragment.getActivity(), "智能填写说明", "https://mp.weixin.qq" +
                        ".com/s/a4CYjpzIL6XciOkI6xxZuw", false);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes not made by a touch, such as setChecked in the refresh methods and the
        // reset in addOrDeleteAddress, so only a user tap can save or delete.
        if (!buttonView.isPressed()) {
            return;
        }
        if (buttonView.getId() == R.id.cb_send_address_save) {
            // addOrDeleteAddress records curCollectType with each request it starts. It must be
            // set here, before addOrDeleteAddress starts the request, so the result is saved
            // against the right bean.
            curCollectType = COLLECT_FROM_TAKE;
            addOrDeleteAddress(takeInfos, buttonView, isChecked);
        } else if (buttonView.getId() == R.id.cb_receiver_address_save) {
            curCollectType = COLLECT_FROM_RECEIVER;
            addOrDeleteAddress(receiveInfos, buttonView, isChecked);
        }
    }

    /**
     * Ticking needs both a phone and a title; otherwise the box is unticked again and nothing is
     * sent. A valid tick queues the side and starts reverse geocoding at the bean's coordinates;
     * the actual save happens in the geocoder callback. Unticking deletes by id.
     */
    private void addOrDeleteAddress(AddressInfosBean addrInfo, CompoundButton buttonView, boolean
            isChecked) {
        if (isChecked) {
            if (TextUtils.isEmpty(addrInfo.phone) || TextUtils.isEmpty(addrInfo.title)) {
                Tips.tipShort("收藏前请先将地址和电话填写完整");
                buttonView.setChecked(false);
            } else {
                if (addrInfo != null) {
                    reverseGeoCodeOption.location(new LatLng(addrInfo.latitude, addrInfo
                            .longitude));
                    pendingCollectTypes.add(curCollectType);
                    geoCoder.reverseGeoCode(reverseGeoCodeOption);
                }
            }
        } else {
            deleteAddress(addrInfo);
        }
    }

    //回调-start
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PHONE_SEND && resultCode == Activity.RESULT_OK) {//通讯录
            setPhone(data, SELECT_PHONE_SEND);
        } else if (requestCode == SELECT_ADDRESS_SEND && resultCode == Activity.RESULT_OK) {
            //发货地址
            setAddress(data, takeInfos, SELECT_ADDRESS_SEND);
            refreshTakeInfos();
            // When the chosen address has no house number, a hint bubble appears under the
            // house-number field, which then gets focus and the keyboard.
            if (isShowldShowPop(takeInfos)) {
                showPopWindow(getContext(), mTextTakeAddrDetail);
                mTextTakeAddrDetail.requestFocus();
                InputTools.showKeyBoard(mTextTakeAddrDetail);
            }
        } else if (requestCode == SELECT_PHONE_RECEIVER && resultCode == Activity.RESULT_OK) {
            //通讯录
            setPhone(data, SELECT_PHONE_RECEIVER);
        } else if (requestCode == SELECT_ADDRESS_RECEIVER && resultCode == Activity.RESULT_OK) {
            //收货地址
            setAddress(data, receiveInfos, SELECT_ADDRESS_RECEIVER);
            refreshReceiveInfos();
            if (isShowldShowPop(receiveInfos)) {
                showPopWindow(getContext(), mTextReceiverAddrDetail);
                mTextReceiverAddrDetail.requestFocus();
                InputTools.showKeyBoard(mTextReceiverAddrDetail);
            }
        } else if (requestCode == 291 && resultCode
                == Activity.RESULT_OK && data != null) {
            //智能填单选中的地址
            PoiInfo poiInfo = data.getParcelableExtra("key_addrinfo_result");
            setAddressForSmart(poiInfo, receiveInfos);
            refreshReceiveInfos();
        }
    }

    //是否显示门牌号提示
    private boolean isShowldShowPop(AddressInfosBean addressInfo) {
        return addressInfo == null ? false : TextUtils.isEmpty(addressInfo.address);
    }

    //回调设置地址
    private void setAddress(Intent data, AddressInfosBean addressInfo, int type) {
        if (data == null) {
            return;
        }
        GetAddressListBean.AddressEntity locationAddress = (GetAddressListBean
                .AddressEntity) data.getParcelableExtra("key_addrinfo_result");
        if (locationAddress != null) {
            addressInfo.latitude = locationAddress.getLatitude();
            addressInfo.longitude = locationAddress.getLongitude();
            addressInfo.city = locationAddress.getCity();
            addressInfo.title = locationAddress.getTitle();
            addressInfo.area = locationAddress.getArea();
            addressInfo.address = TextUtils.isEmpty(locationAddress.getAddress()) ? "" :
                    locationAddress.getAddress();
            String mobile = locationAddress.getMobile();
            addressInfo.addressId = locationAddress.getAddress_id();
            showAlertDialog(addressInfo, mobile, type);
        }
    }

    //弹窗-start

    private void showAlertDialog(final AddressInfosBean addressInfo, final String mobile, final
    int type) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(addressInfo.phone)) {
            addressInfo.phone = mobile;
            return;
        }
        if (mobile.equals(addressInfo.phone)) {
            return;
        }
        StringBuffer message = new StringBuffer("是否将");
        if (type == SELECT_ADDRESS_SEND) {
            message.append("发货");
        } else {
            message.append("送货");
        }
        message.append("电话设置为" + mobile);
        DialogHelper.showWarningDialog(getContext(), "提示", message
                        .toString(),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addressInfo.phone = mobile;
                        if (type == SELECT_ADDRESS_SEND) {
                            refreshTakeInfos();
                        } else {
                            refreshReceiveInfos();
                        }
                    }
                });
    }


    /**
     * Resolves the picked contact URI. The callback map carries a name and a list of phones, and
     * only the first phone is used. A null map opens the permission dialog instead. The bean is
     * refreshed only inside the callback.
     */
    private void setPhone(Intent data, final int type) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            FdUtils.getSingleContactInfoWithSelectDialog(fragment.getActivity(), uri, new
                    PhoneSelectCallBack() {
                        @Override public void onPhoneSelect(Map<String, Object> map) {
                            if (map != null) {
                                String name = (String) map.get("name");
                                List<String> phones = (List<String>) map.get("phone");
                                String phone = phones.get(0);
                                if (type == SELECT_PHONE_SEND) {
                                    takeInfos.phone = phone;
                                    takeInfos.name = name;
                                    refreshTakeInfos();
                                } else if (type == SELECT_PHONE_RECEIVER) {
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

    //-end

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

    //获取手机通讯录的联系人手机号码
    private void getPhone(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    //校验发货与收货信息
    public boolean selfCheck() {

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
     * Stores only addresses without a positive addressId, i.e. ones not saved through addAddress.
     * An existing matching row is updated in place; otherwise a new row is saved.
     */
    public void saveHistoryAddress(AddressInfosBean outInfos) {
        if (outInfos == null) {
            return;
        }
        if (outInfos.addressId > 0) {
            return;
        }
        AddressHistoryBean historyBean = new AddressHistoryBean();
        historyBean.setLatitude(outInfos.latitude);
        historyBean.setLongitude(outInfos.longitude);
        historyBean.setTitle(outInfos.title);
        historyBean.setArea(outInfos.area);
        historyBean.setAddress(outInfos.address);
        historyBean.setMobile(outInfos.phone);
        historyBean.setCity(outInfos.city);
        historyBean.setDistrict(outInfos.area);
        historyBean.setName(outInfos.name);
        List<AddressHistoryBean> beans = App.db().queryAll(AddressHistoryBean.class);
        for (AddressHistoryBean addressHistoryBean : beans) {
            // Rows whose updateTime is 0 are stamped with the current time minus 100 ms and
            // written back, so every row scanned before a match ends up with a time.
            if (addressHistoryBean.getUpdateTime() == 0) {
                addressHistoryBean.setUpdateTime(System.currentTimeMillis() - 100);
                App.db().update(addressHistoryBean);
            }
            // A match on house-number text, latitude and mobile refreshes that row's time and use
            // count, then returns without saving a new row. Longitude, name and title are not
            // compared.
            if (historyBean.getAddress().equals(addressHistoryBean.getAddress())
                    && historyBean.getLatitude() == addressHistoryBean.getLatitude()
                    && historyBean.getMobile().equals(addressHistoryBean.getMobile())) {

                addressHistoryBean.setUpdateTime(System.currentTimeMillis());
                addressHistoryBean.addUseTimes();
                App.db().update(addressHistoryBean);
                return;
            }
        }
        // Reached only when no existing row matched.
        App.db().save(historyBean);
    }


    /**
     * 智能填单之后要设置的地址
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

    /**
     * An empty phone or addrNo leaves the receiver's current value in place. addrNo goes into the
     * house-number field through the refresh.
     */
    public void setPhoneAndAddrNo(String phone, String addrNo, int pos) {
        //收货地址
        if (!TextUtils.isEmpty(phone)) {
            receiveInfos.phone = phone;
        }
        if (!TextUtils.isEmpty(addrNo)) {
            receiveInfos.address = addrNo;
        }
        refreshReceiveInfos();
    }

    /**
     * Runs the search 50 ms later and shows the smart popup under the receiver address once
     * results arrive. Nothing happens until activated has created the popup.
     */
    public void searchAddShowSmartPop(final String title) {

        if (smartAddrPopWindow != null) {
            FdCommon.getMainHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    smartAddrPopWindow.searchAddress(title, new SmartAddrPopWindow
                            .OnSearchResultBackListener() {
                        @Override public void onSearchResult() {

                            smartAddrPopWindow.show(mTextReceiverAddr, Gravity.BOTTOM);
                        }

                        @Override public void onError(String error) {

                        }
                    });
                }
            }, 50);
        }

    }

    //国测局坐标系 转 百度坐标系(BD-09) 的近似偏移
    private double gaoToBaiduDeLat(double lat_gao) {
        // Adds 0.006 to the latitude, e.g. 31.2300 becomes 31.2360.
        return lat_gao + 0.006;
    }
    private double gaoToBaiduDeLng(double lng_gao) {
        // Adds 0.0065 to the longitude, e.g. 121.4700 becomes 121.4765.
        return lng_gao + 0.0065;
    }
    /**
     * Both refresh methods call this after each refresh, passing a flag built from coordinate
     * values of the two beans.
     */
    public interface OnAddressUpdateListener {
        void onAddressUpdate(boolean bothLocated);
    }
}
