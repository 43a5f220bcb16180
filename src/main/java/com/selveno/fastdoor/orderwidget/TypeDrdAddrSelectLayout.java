/*
 * Builds and backs the sender and receiver entry form of an order screen. It inflates a layout of
 * name, phone and address fields for each side, and text watchers copy every edit into two
 * AddressInfosBean objects that callers read through the getters. Icon and row clicks open the
 * contacts picker or an address-picking activity through the fragment given to activated().
 * onActivityResult then copies the returned contact or address into the matching bean and redraws
 * its fields, telling the OnAddressUpdateListener whether a recalculation is due. Checking a save
 * box reverse-geocodes that side's coordinates and posts it as a saved address, and unchecking
 * deletes it by its server id; checkedOk validates both sides before an order.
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
import com.selveno.fastdoor.util.BusinessUtil;
import com.selveno.fastdoor.views.bubble.BubblePopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义view 选择收件人，寄件人信息
 */
public class TypeDrdAddrSelectLayout extends LinearLayout implements View.OnClickListener, OrderAction, CompoundButton.OnCheckedChangeListener {
    private EditText       mEtTakeName;
    private EditText       mEtTakePhone;
    private ImageView      mImgSelectTakePhone, mImgSelectReceiverPhone;
    private TextView       mTextTakeAddr, mTextReceiverAddr;
    private LinearLayout   mLltakeAddress;
    private LinearLayout   mLlReceiverAddress;
    private EditText       mEtReceiverName;
    private EditText       mEtReceiverPhone;
    /**
     * Sender data. The text watchers write into it on every edit and the refresh methods write it
     * back into the fields; getSendInfos returns it and checkedOk validates it.
     */
    private AddressInfosBean sendInfos = new AddressInfosBean();
    /**
     * Receiver data, kept in step with the receiver fields in the same way as sendInfos.
     */
    private AddressInfosBean receiveInfos = new AddressInfosBean();
    /**
     * Receives a flag after each redraw of either side; it may be null, and then redraws skip the
     * callback.
     */
    private OnAddressUpdateListener onAddressUpdateListener;
    private EditText mTextTakeAddrDetail;
    private EditText mTextReceiverAddrDetail;
    /**
     * Created on the first call to showPopWindow and reused after that.
     */
    private BubblePopupWindow popWindow;

    public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    /**
     * 回调
     */
    public interface OnAddressUpdateListener {
        /**
         * needRefresh is true only when the redraw was asked to recalculate and the receiver
         * longitude and sender latitude are both positive.
         */
        void onAddressUpdate(boolean needRefresh);
    }

/*------------------------定义常量--------------------------------*/
    //标签类型 type=0 代表改条 收藏地址是id为send的寄件人信息
    public static final int COLLECT_FROM_TAKE=0;
    //标签类型 type=1 代表改条 收藏地址是id为receive的收件人信息
    public static final int COLLECT_FROM_RECEIVER=1;
    //请求码
    public static final int SELECT_PHONE_SEND      = 11111;
    /**
     * Request codes are consecutive, so this one is 11112 and the next two are 11113 and 11114;
     * onActivityResult uses them to tell the four pickers apart.
     */
    public static final int SELECT_ADDRESS_SEND    = SELECT_PHONE_SEND + 1;
    public static final int SELECT_PHONE_RECEIVER  = SELECT_ADDRESS_SEND + 1;
    public static final int SELECT_ADDRESS_RECEIVER= SELECT_PHONE_RECEIVER + 1;
    //当前点击的checkBox是send还是receive,用于添加地址时的判断,在onCheckChanged事件中设置,用于地址反转时的区分
    private int curCollectType;
    /**
     * Created only when a save box is first checked, not in the constructors.
     */
    public GeoCoder geoCoder;
    /**
     * Stays null until initGeoCoder runs, and addOrDeleteAddress treats null as "not yet
     * initialised".
     */
    private ReverseGeoCodeOption reverseGeoCodeOption;
    /**
     * Set by activated(). Picker launches and network handlers call getActivity() on it, so the
     * pickers stay disabled until it exists.
     */
    private Fragment fragment;

    /**
     * Inflates the layout into this view before initView runs, because initView finds every child
     * by id.
     */
    public TypeDrdAddrSelectLayout(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_type_drd_addr_select, this);
        initView();
    }

    public TypeDrdAddrSelectLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_type_drd_addr_select, this);
        initView();

    }

    /**
     * Only the reverse-geocode callback does work: it takes the province and district of the
     * result and posts the address of the side that was checked; the forward-geocode callback is
     * left empty.
     */
    private void initGeoCoder() {
        // 初始化项目中用到的百度逆地址反向搜索
        geoCoder = GeoCoder.newInstance();
        reverseGeoCodeOption = new ReverseGeoCodeOption();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result ends the callback and nothing is posted.
                if(reverseGeoCodeResult==null){
                    return;
                }

                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                // Chooses the bean from curCollectType, which onCheckedChanged sets before the
                // request is sent.
                if (curCollectType==COLLECT_FROM_TAKE) {
                    addAddress(addressDetail, sendInfos);
                } else if (curCollectType==COLLECT_FROM_RECEIVER) {
                    addAddress(addressDetail, receiveInfos);
                }
            }
        });
    }

    /**
     * Finds the child views, routes the picker clicks to onClick, and adds watchers that mirror
     * each field into sendInfos or receiveInfos. It then disables the pickers until a fragment
     * arrives.
     */
    private void initView() {
        mLltakeAddress = (LinearLayout) findViewById(R.id.ll_send_address);
        mLlReceiverAddress = (LinearLayout) findViewById(R.id.ll_receiver_address);
        mEtTakeName = (EditText) findViewById(R.id.et_name_send);
        mEtTakePhone = (EditText) findViewById(R.id.et_phone_send);
        BusinessUtil.setInputTypeNumberFirst(mEtTakePhone);
        mTextTakeAddr = (TextView) findViewById(R.id.tv_send_address);
        mTextTakeAddrDetail = (EditText) findViewById(R.id.tv_send_address_detail);

        mImgSelectTakePhone = (ImageView) findViewById(R.id.img_send_phone_select);
        mEtReceiverName = (EditText) findViewById(R.id.et_name_receiver);
        mEtReceiverPhone = (EditText) findViewById(R.id.et_phone_receiver);
        BusinessUtil.setInputTypeNumberFirst(mEtReceiverPhone);
        mTextReceiverAddr = (TextView) findViewById(R.id.tv_receiver_address);
        mTextReceiverAddrDetail = (EditText) findViewById(R.id.tv_receiver_address_detail);
        mImgSelectReceiverPhone = (ImageView) findViewById(R.id.img_receiver_phone_select);
        mImgSelectTakePhone.setOnClickListener(this);
        mImgSelectReceiverPhone.setOnClickListener(this);
        mLltakeAddress.setOnClickListener(this);
        mLlReceiverAddress.setOnClickListener(this);


        // The name hint shows "姓名" only while the field is empty and is cleared as soon as text is
        // typed.
        mEtTakeName.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The name is stored untrimmed, exactly as typed.
                sendInfos.name = s.toString();
                if (s.length() > 0) {
                    mEtTakeName.setHint("");
                } else {
                    mEtTakeName.setHint("姓名");
                }
            }
        });
        mEtTakePhone.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The phone is stored as typed; it is checked only later, in checkedOk.
                sendInfos.phone = s.toString();
            }
        });
        mTextTakeAddrDetail.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Limits the detail text to 30 characters. For example, pasting 32 characters
                    // makes setText leave 31, which fires this watcher again and trims it to 30,
                    // where the loop stops.
                    int length = mTextTakeAddrDetail.getText().length();
                    String content = mTextTakeAddrDetail.getText().toString();
                    if (length > 30) {
                        mTextTakeAddrDetail.setText(content.substring(0, length - 1));
                        // setText moves the cursor back to the start, so it is placed at the end
                        // again.
                        mTextTakeAddrDetail.setSelection(mTextTakeAddrDetail.getText().length());
                        Tips.tipShort("门牌号最多输入30字");
                    }
                    // Stored trimmed, and only after truncation, so the bean never holds more than
                    // the 30-character limit.
                    sendInfos.address = mTextTakeAddrDetail.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mEtReceiverName.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                receiveInfos.name = s.toString();
                if (s.length() > 0) {
                    mEtReceiverName.setHint("");
                } else {
                    mEtReceiverName.setHint("姓名");
                }
            }
        });
        mEtReceiverPhone.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                receiveInfos.phone = s.toString();
            }
        });
        // Same 30-character limit and trimming rule as the sender's detail field.
        mTextReceiverAddrDetail.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int length = mTextReceiverAddrDetail.getText().length();
                    String content = mTextReceiverAddrDetail.getText().toString();
                    if (length > 30) {
                        mTextReceiverAddrDetail.setText(content.substring(0, length - 1));
                        mTextReceiverAddrDetail.setSelection(mTextReceiverAddrDetail.getText().length());
                        Tips.tipShort("门牌号最多输入30字");
                    }
                    receiveInfos.address = mTextReceiverAddrDetail.getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Until activated() supplies a fragment, the picker icons and address rows ignore clicks.
        setViewEnable(false);
    }

    /**
     * Toggles only the picker icons and address rows; the text fields stay editable either way.
     */
    private void setViewEnable(boolean enable) {
        mImgSelectTakePhone.setEnabled(enable);
        mImgSelectReceiverPhone.setEnabled(enable);
        mLltakeAddress.setEnabled(enable);
        mLlReceiverAddress.setEnabled(enable);
    }

    /**
     * Builds the bubble once with a fixed example text, then reuses it on later calls.
     */
    private void showPopWindow(Context context, final View anchor) {
        if (popWindow == null) {
            popWindow = new BubblePopupWindow(getContext());
            View view = View.inflate(context, R.layout.layout_popup_view, null);
            TextView tvMsg = (TextView) view.findViewById(R.id.tvContent);
            tvMsg.setText("例：8号楼808室");
            popWindow.setBubbleView(view);
            popWindow.setDisplyTime(3000L);
        } else if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
        // The bubble shows 300 ms later on the main handler and stays for the 3000 ms display
        // time.
        FdCommon.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.show(anchor,Gravity.BOTTOM);
            }
        }, 300);
    }

    /**
     * Null or empty input clears the field. setText fires the name watcher, which writes the value
     * back into sendInfos and updates the hint.
     */
    private void setSendName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mEtTakeName.setText(name);
        } else {
            mEtTakeName.setText("");
        }
    }

    private void setSendPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mEtTakePhone.setText(phone);
        } else {
            mEtTakePhone.setText("");
        }
    }

    /**
     * Joins area and title with a full-width comma. For example, "A" and "B" give "A，B", an empty
     * area with "B" gives "，B", and both empty give "".
     */
    private void setSendAddress(String area, String title) {
        StringBuffer sb = new StringBuffer();
        sb.append(TextUtils.isEmpty(area) ? "" : area).append(TextUtils.isEmpty(title) ? "" : "，" + title);
        mTextTakeAddr.setText(sb.toString());
        // The detail field is shown only while the summary line has text, so clearing the address
        // also hides the door-number field.
        if (TextUtils.isEmpty(mTextTakeAddr.getText().toString())) {
            mTextTakeAddrDetail.setVisibility(View.GONE);
        } else {
            mTextTakeAddrDetail.setVisibility(View.VISIBLE);
        }
    }

    private void setSendAddressDetail(String address) {
        if (!TextUtils.isEmpty(address)) {
            mTextTakeAddrDetail.setText(address);
        } else {
            mTextTakeAddrDetail.setText("");
        }
    }


    /**
     * Writes phone, name, area and title, and detail into the fields from sendInfos. Each setText
     * re-fires its watcher, which copies the value back into the bean.
     */
    private void refreshSendInfos(boolean isNeedRefresh) {
        if (sendInfos != null) {
            setSendPhone(sendInfos.phone);
            setSendName(sendInfos.name);
            setSendAddress(sendInfos.area, sendInfos.title);
            setSendAddressDetail(sendInfos.address);
            if (onAddressUpdateListener != null) {
                // The recalculation flag needs the receiver longitude and the sender latitude to
                // both be above 0.
                boolean reCalc = (receiveInfos != null && (receiveInfos.longitude > 0 && sendInfos.latitude > 0)) ? true : false;
                // Phone and contact changes pass false, so the listener hears false even when
                // coordinates are present.
                if(reCalc&&isNeedRefresh) {
                    onAddressUpdateListener.onAddressUpdate(true);
                }else{
                    onAddressUpdateListener.onAddressUpdate(false);
                }
            }
        }
    }

    private void setReceiveName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mEtReceiverName.setText(name);
        } else {
            mEtReceiverName.setText("");
        }
    }

    private void setReceivePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mEtReceiverPhone.setText(phone);
        } else {
            mEtReceiverPhone.setText("");
        }
    }

    private void setReceiveAddress(String area, String title) {
        StringBuffer sb = new StringBuffer();
        sb.append(TextUtils.isEmpty(area) ? "" : area).append(TextUtils.isEmpty(title) ? "" : "，" + title);
        mTextReceiverAddr.setText(sb.toString());
        if (TextUtils.isEmpty(mTextReceiverAddr.getText().toString())) {
            mTextReceiverAddrDetail.setVisibility(View.GONE);
        } else {
            mTextReceiverAddrDetail.setVisibility(View.VISIBLE);
        }
    }

    private void setReceiveAddressDetail(String address) {
        if (!TextUtils.isEmpty(address)) {
            mTextReceiverAddrDetail.setText(address);
        } else {
            mTextReceiverAddrDetail.setText("");
        }
    }

    /**
     * Receiver counterpart of refreshSendInfos; the reCalc parameter is the caller's request and
     * is ANDed with the coordinate check.
     */
    private void refreshReceiveInfos(boolean reCalc) {
        if (receiveInfos != null) {
            setReceiveName(receiveInfos.name);
            setReceivePhone(receiveInfos.phone);
            setReceiveAddress(receiveInfos.area, receiveInfos.title);
            setReceiveAddressDetail(receiveInfos.address);
            if (onAddressUpdateListener != null) {
                // Uses the same coordinate condition as refreshSendInfos: receiver longitude and
                // sender latitude both above 0.
                boolean realReCalc = (sendInfos != null && (receiveInfos.longitude > 0 && sendInfos.latitude > 0)) ?
                        true : false;
                onAddressUpdateListener.onAddressUpdate(realReCalc&&reCalc);
            }
        }
    }

    /**
     * A null fragment is ignored, so the pickers stay disabled.
     */
    public void activated(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
            setViewEnable(true);
        }
    }

    /**
     * 添加收藏地址
     *
     * @param component   逆地址解析得到的地址
     * @param addressInfo 地址实体
     */
    private void addAddress(ReverseGeoCodeResult.AddressComponent component, final AddressInfosBean addressInfo) {
        // An id above 0 means the address is already saved, so no duplicate is posted.
        if (addressInfo.addressId > 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // 省
        params.put("province", component.province);
        // 区
        params.put("district", component.district);
        // 市
        params.put("city", addressInfo.city);
        // 标题 区域名
        params.put("title", addressInfo.title);
        // 区域
        params.put("area", addressInfo.area);
        // 详细地址
        params.put("address", addressInfo.address);
        // 纬度
        params.put("latitude", addressInfo.latitude);
        // 经度
        params.put("longitude", addressInfo.longitude);
        // 电话
        params.put("mobile", addressInfo.phone);

        // Needs activated() to have set the fragment, because the handler is built with its
        // activity.
        NetApi.addAddress(params, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean resultBean, String rawJsonResponse) {
                int addressId = resultBean.getData().getAddress_id();
                // Storing the server id lets deleteAddress remove the address later and makes
                // saveHistoryAddress skip it.
                addressInfo.addressId = addressId;
                Tips.tipShort("收藏地址成功");
            }
        });
    }

    /**
     * 删除地址
     *
     * @param addressInfo 地址实体
     */
    private void deleteAddress(final AddressInfosBean addressInfo) {
        // An id of 0 or below, including the -1 set after clearing, means the address is not
        // saved, so there is nothing to delete.
        if (addressInfo.addressId <= 0) {
            return;
        }
        NetApi.deleteAddress(addressInfo.addressId, new BaseFDHandler<SimpleResultBean>(fragment.getActivity()) {

            @Override
            protected void onSuccess(SimpleResultBean simpleResultBean, String rawJsonResponse) {
                Tips.tipShort("取消收藏地址成功");
                // Resetting to -1 marks the address as unsaved, so checking the box again posts it
                // anew.
                addressInfo.addressId = -1;
            }
        });

    }

    /**
     * Fills the sender either from NetApi's default address or from the stored location, then
     * redraws with a recalculation request.
     */
    public void setDefultSendInfo() {
        if (sendInfos == null) {
            return;
        }
        int addressGroupId = PrefUtil.getInt("address_group_id");
        int groupId = PrefUtil.getInt("group_id");
        // For example, address_group_id 0 gives true, 5 with group_id 5 gives true, and 5 with
        // group_id 7 falls through to the location branch.
        boolean hasAddress = ((addressGroupId == 0) || (addressGroupId == groupId)) ? true : false;
        if (hasAddress) {
            sendInfos.city = NetApi.getCity();
            sendInfos.title = NetApi.getTitle();
            sendInfos.address = NetApi.getAddress();
            sendInfos.area = NetApi.getArea();
            sendInfos.phone = NetApi.getMobile();
            sendInfos.longitude = NetApi.getDefLng();
            sendInfos.latitude = NetApi.getDefLat();
            sendInfos.addressId = NetApi.getAddressId();
            sendInfos.name = PrefUtil.getString("name");
        } else {
            // This branch leaves the door number empty, marks the address unsaved with -1, and
            // keeps whatever name was already in the bean.
            sendInfos.city = PrefUtil.getString("location_city");
            sendInfos.title = PrefUtil.getString("location_address");
            sendInfos.address = "";
            sendInfos.area = PrefUtil.getString("location_district");
            sendInfos.phone = PrefUtil.getString("mobile");
            sendInfos.longitude = PrefUtil.getFloat("location_lng");
            sendInfos.latitude = PrefUtil.getFloat("location_lat");
            sendInfos.addressId = -1;
        }
        // Passing true lets the listener recalculate once both sides have coordinates.
        refreshSendInfos(true);
    }

    /**
     * Resets every sender value except city. The latitude becomes 0, so the listener receives
     * false despite the true request.
     */
    public void clearTakeAddress() {
        sendInfos.title = "";
        sendInfos.address = "";
        sendInfos.area = "";
        sendInfos.phone = "";
        sendInfos.name = "";
        sendInfos.longitude = 0;
        sendInfos.latitude = 0;
        sendInfos.addressId = -1;
        refreshSendInfos(true);
    }

    /**
     * Receiver counterpart of clearTakeAddress. The longitude becomes 0, so the listener receives
     * false.
     */
    public void clearReceiveeAddress() {
        receiveInfos.title = "";
        receiveInfos.address = "";
        receiveInfos.area = "";
        receiveInfos.phone = "";
        receiveInfos.name = "";
        receiveInfos.longitude = 0;
        receiveInfos.latitude = 0;
        receiveInfos.addressId = -1;
        refreshReceiveInfos(true);
    }


    /**
     * Fills the receiver from an outer order's address, area, phone and coordinates; the receiver
     * name is not taken from it.
     */
    public void setOuterOrder(OutOrderBean.OutOrderEntity outerOrder) {
        if (receiveInfos == null) {
            receiveInfos = new AddressInfosBean();
        }
        receiveInfos.title = outerOrder.getReceiver_address();
        receiveInfos.area = outerOrder.getReceiver_area();
        receiveInfos.phone = outerOrder.getReceiver_phone();
        //平台计算的经纬度都是高德的得转换成百度
        if (outerOrder.getPlatform().getPid() == 1 || outerOrder.getPlatform().getPid() == 2) {
            // Only platform ids 1 and 2 get the fixed offsets of the two helper methods;
            // coordinates from other platforms are used as given.
            receiveInfos.latitude = gaoToBaiduDeLat(outerOrder.getReceiver_lat());
            receiveInfos.longitude = gaoToBaiduDeLng(outerOrder.getReceiver_lng());
        } else {
            receiveInfos.latitude = outerOrder.getReceiver_lat();
            receiveInfos.longitude = outerOrder.getReceiver_lng();
        }
        refreshReceiveInfos(true);
    }

    public AddressInfosBean getSendInfos() {
        return sendInfos;
    }

    /**
     * Builds a new LatLng from the current bean values on each call.
     */
    public LatLng getTakeLatLng() {
        return new LatLng(sendInfos.latitude, sendInfos.longitude);
    }

    public AddressInfosBean getReceiveInfos() {
        return receiveInfos;
    }

    public LatLng getReceiveLatLng() {
        return new LatLng(receiveInfos.latitude, receiveInfos.longitude);

    }

    /**
     * Longitude comes first: longitude 120.1 and latitude 30.2 give "120.1,30.2".
     */
    public String getReceiveLatLngStr() {
        StringBuffer sb = new StringBuffer();
        sb.append(receiveInfos.longitude).append(",").append(receiveInfos.latitude);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Each icon or row opens the picker with its own request code, so onActivityResult knows
        // which side to fill.
        if (v.getId() == R.id.img_send_phone_select) {
            //寄件人电话选择
            getPhone( SELECT_PHONE_SEND);
        } else if (v.getId() == R.id.ll_send_address) {
            //寄件人地址
            startAddressSelectActivity(sendInfos, SELECT_ADDRESS_SEND);
        } else if (v.getId() == R.id.img_receiver_phone_select) {
            //收件人电话选择
            getPhone(SELECT_PHONE_RECEIVER);
        } else if (v.getId() == R.id.ll_receiver_address) {
            //收件人地址
            startAddressSelectActivity(receiveInfos, SELECT_ADDRESS_RECEIVER);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView.isPressed(),避免无限循环
        if(!buttonView.isPressed()){
            return;
        }
        // Recording the side before the request lets the later reverse-geocode callback pick the
        // right bean.
        if (buttonView.getId() == R.id.cb_send_address_save) {
            curCollectType=COLLECT_FROM_TAKE;
            //添加/删除收藏地址
            addOrDeleteAddress(sendInfos, buttonView, isChecked);
        } else if (buttonView.getId() == R.id.cb_receiver_address_save) {
            curCollectType=COLLECT_FROM_RECEIVER;
            addOrDeleteAddress(receiveInfos,  buttonView, isChecked);
        }
    }

    /**
     * 添加或删除收藏地址
     * @param addrInfo
     * @param buttonView
     * @param isChecked
     */
    private void addOrDeleteAddress(AddressInfosBean addrInfo,  CompoundButton buttonView, boolean isChecked) {
        // Checking starts the save path, which requires a phone and a title first.
        if (isChecked) {
            //地址和电话未填写完整时不能收藏
            if(TextUtils.isEmpty(addrInfo.phone)||TextUtils.isEmpty(addrInfo.title)){
                Tips.tipShort("收藏前请先将地址和电话填写完整");
                // This programmatic uncheck is not a press, so the isPressed guard stops it from
                // re-entering onCheckedChanged.
                buttonView.setChecked(false);
                return;
            }
            if (addrInfo != null) {
                // The geocoder and its option are created on first use.
                if (reverseGeoCodeOption == null) {
                    initGeoCoder();
                }
                // The shared option object takes the new location each time. The result arrives
                // later in the listener, not here.
                reverseGeoCodeOption.location(new LatLng(addrInfo.latitude, addrInfo.longitude));
                //查询经纬度对应的区域名
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        } else {
            //如果已经是收藏地址执行取消操作,否则不处理
            deleteAddress(addrInfo);

        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves both beans unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PHONE_SEND && resultCode == Activity.RESULT_OK) {
            setPhoneAndName(data, SELECT_PHONE_SEND);

        } else if (requestCode == SELECT_ADDRESS_SEND && resultCode == Activity.RESULT_OK) {
            // setAddress may open the phone prompt, but this redraw runs first and shows the old
            // phone until the prompt is confirmed.
            setAddress(data, sendInfos, SELECT_ADDRESS_SEND);
            refreshSendInfos(true);
            // When the picked address has no door number, a hint bubble appears, the detail field
            // takes focus and the keyboard opens.
            if(isShowldShowPop(sendInfos)){
                showPopWindow(getContext(),mTextTakeAddrDetail);
                mTextTakeAddrDetail.requestFocus();
                InputTools.showKeyBoard(mTextTakeAddrDetail);
            }

        } else if (requestCode == SELECT_PHONE_RECEIVER && resultCode == Activity.RESULT_OK) {
            setPhoneAndName(data, SELECT_PHONE_RECEIVER);

        } else if (requestCode == SELECT_ADDRESS_RECEIVER && resultCode == Activity.RESULT_OK) {
            setAddress(data, receiveInfos, SELECT_ADDRESS_RECEIVER);
            refreshReceiveInfos(true);
            if(isShowldShowPop(receiveInfos)){
                showPopWindow(getContext(),mTextReceiverAddrDetail);
                mTextReceiverAddrDetail.requestFocus();
                InputTools.showKeyBoard(mTextReceiverAddrDetail);
            }
        }
    }

    /**
     * True only for a non-null bean whose detail address is empty.
     */
    private boolean isShowldShowPop(AddressInfosBean addressInfo) {
        if (addressInfo != null && TextUtils.isEmpty(addressInfo.address)) {
            return true;
        }
        return false;
    }

    /**
     * 选择地址，将地址信息设置到对象，更新UI
     * @param data 选择的地址intent
     * @param addressInfo 需要设置的地址对象
     */
    private void setAddress(Intent data,  AddressInfosBean addressInfo, int requestCode) {
        // A missing intent or a missing result extra leaves the bean untouched.
        if (data == null) {
            return;
        }
        GetAddressListBean.AddressEntity addrInfoResult = data.getParcelableExtra("key_addrinfo_result");
        if (addrInfoResult == null) {
            return;
        }
        addressInfo.latitude = addrInfoResult.getLatitude();
        addressInfo.longitude = addrInfoResult.getLongitude();
        addressInfo.city = addrInfoResult.getCity();
        addressInfo.title = addrInfoResult.getTitle();
        addressInfo.area = addrInfoResult.getArea();
        // A null detail address is stored as "", so it never reaches the fields as null.
        addressInfo.address = TextUtils.isEmpty(addrInfoResult.getAddress()) ? "" : addrInfoResult.getAddress();
        String mobile = addrInfoResult.getMobile();
        // Keeps the server id, so a saved address that was picked stays marked as saved.
        addressInfo.addressId=addrInfoResult.getAddress_id();
        showAlertDialog(addressInfo, mobile,requestCode);


    }

    /**
     * Decides the phone of a picked address: an empty offer does nothing, an empty current phone
     * takes it silently, an equal one does nothing, and a different one asks the user first.
     */
    private void showAlertDialog(final AddressInfosBean addressInfo,final String phone,final int requestCode) {
        if(TextUtils.isEmpty(phone)){
            return;
        }
        if(TextUtils.isEmpty(addressInfo.phone)){
            addressInfo.phone=phone;
            return ;
        }
        if(phone.equals(addressInfo.phone)){
            return;
        }
        // For a sender the message reads "是否将寄件人电话设置为" followed by the number; any other request
        // code uses "收件人".
        StringBuffer sb = new StringBuffer("是否将");
        if(requestCode==SELECT_ADDRESS_SEND){
            sb.append("寄件人");
        }else{
            sb.append("收件人");
        }
        sb.append("电话设置为").append(phone);
        DialogHelper.showWarningDialog(getContext(), "提示", sb.toString(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming writes the phone and redraws without asking for a recalculation.
                addressInfo.phone=phone;
                if(requestCode==SELECT_ADDRESS_SEND){
                    refreshSendInfos(false);
                }else{
                    refreshReceiveInfos(false);
                }
            }
        });

    }

    /**
     * 选择电话更新电话和名字
     * @param data intent里面存有电话和联系人信息
     * @param requestCode TypeDrdAddrSelectLayout.SELECT_PHONE_SEND or SELECT_PHONE_RECEIVER
     */
    private void setPhoneAndName(Intent data, final int requestCode) {
        if (data == null) {
            return;
        }
        // The data URI identifies the chosen contact; without it nothing happens.
        Uri uri = data.getData();
        if (uri != null) {
            FdUtils.getSingleContactInfoWithSelectDialog(this.fragment.getActivity(), uri, new PhoneSelectCallBack() {
                @Override
                public void onPhoneSelect(Map<String, Object> resultMap) {
                    // A null map leads to the permission dialog instead of any field update.
                    if (resultMap != null) {
                        List<String> phones = (List<String>) resultMap.get("phone");
                        String name = (String) resultMap.get("name");
                        // Only the first entry of the returned phone list is used.
                        String phone = phones.get(0);
                        if (requestCode == TypeDrdAddrSelectLayout.SELECT_PHONE_SEND) {
                            sendInfos.phone = phone;
                            sendInfos.name = name;
                            refreshSendInfos(false);
                        } else if (requestCode == TypeDrdAddrSelectLayout.SELECT_PHONE_RECEIVER) {
                            receiveInfos.phone = phone;
                            receiveInfos.name = name;
                            refreshReceiveInfos(false);
                        }
                    } else {
                        //没有权限，没有选择联系人
                        FdUtils.showPhonePermissionFalseDialog(fragment, 257);

                    }
                }
            });

        }
    }
    /**
     * 发送选择地址的intent
     * @param addressInfo 当前地址
     * @param requestCode 当前地址码
     */
    private void startAddressSelectActivity(AddressInfosBean addressInfo, int requestCode) {
        // Sends the current address as the starting point under "key_addrinfo_from". The chosen
        // one returns under "key_addrinfo_result", which setAddress reads; because the fragment
        // starts the activity, the fragment receives the result.
        Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
        GetAddressListBean.AddressEntity currentAddress = new GetAddressListBean.AddressEntity();
        currentAddress.setLatitude(addressInfo.latitude);
        currentAddress.setLongitude(addressInfo.longitude);
        currentAddress.setTitle(addressInfo.title);
        currentAddress.setArea(addressInfo.area);
        currentAddress.setAddress(addressInfo.address);
        intent.putExtra("key_addrinfo_from", currentAddress);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 发送选择电话的intent
     * @param requestCode 跳转到选择联系人界面的功能码
     */
    private void getPhone(int requestCode) {
        // The standard contacts picker returns the chosen contact's URI as its data, which
        // setPhoneAndName resolves.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);

    }

    /**
     * 下单时检验所有参数
     * @return
     */
    public boolean checkedOk() {
        // Checks run in a fixed order from the sender to the receiver, and the first failure shows
        // its tip and returns false.
        if (sendInfos == null) {
            Tips.tipShort("寄件信息异常");
            return false;
        }

        if (receiveInfos == null) {
            Tips.tipShort("收件信息异常");
            return false;
        }
        if (TextUtils.isEmpty(sendInfos.name)) {
            Tips.tipShort("请填写寄件人姓名");
            return false;
        }

        // Returns false directly when the mobile check fails; no tip is shown in this method.
        if (!BusinessUtil.isValideMobile(sendInfos.phone, "寄件人")) {
            return false;
        }
        if (TextUtils.isEmpty(sendInfos.title)) {
            Tips.tipShort("请选择寄件地址");
            return false;
        }
        // Only negative coordinates are rejected, so the 0 values left by clearTakeAddress pass
        // this check.
        if (sendInfos.longitude < 0 || sendInfos.latitude < 0) {
            Tips.tipShort("寄件地经纬度异常");
            return false;
        }
        if (TextUtils.isEmpty(receiveInfos.name)) {
            Tips.tipShort("请填写收件人姓名");
            return false;
        }
        if (!BusinessUtil.isValideMobile(receiveInfos.phone, "收件人")) {
            return false;
        }
        if (TextUtils.isEmpty(receiveInfos.title)) {
            Tips.tipShort("请选择收件地址");
            return false;
        }
        if (receiveInfos.longitude < 0 || receiveInfos.latitude < 0) {
            Tips.tipShort("收件地经纬度异常");
            return false;
        }
        return true;
    }

    /**
     * 和数据库对比 ,存在就刷新时间,不存在就创建新的插入数据库
     * @param addrInfo
     */
    public void saveHistoryAddress(AddressInfosBean addrInfo) {
        if(addrInfo==null){
            return;
        }
        // Saved addresses, with an id above 0, are not recorded as history.
        if(addrInfo.addressId>0){
            //是已收藏地址就不保存到历史了
            return;
        }

        AddressHistoryBean addressHistoryBean = new AddressHistoryBean();
        addressHistoryBean.setLatitude(addrInfo.latitude);
        addressHistoryBean.setLongitude(addrInfo.longitude);
        addressHistoryBean.setTitle(addrInfo.title);
        addressHistoryBean.setArea(addrInfo.area);
        addressHistoryBean.setAddress(addrInfo.address);
        addressHistoryBean.setMobile(addrInfo.phone);
        addressHistoryBean.setCity(addrInfo.city);
        // The district is filled from the area value, the same as the area field.
        addressHistoryBean.setDistrict(addrInfo.area);
        addressHistoryBean.setName(addrInfo.name);
        List<AddressHistoryBean> addresshistoryBeans;
        addresshistoryBeans = App.db().queryAll(AddressHistoryBean.class);
        for (AddressHistoryBean bean : addresshistoryBeans) {
            // Records without an update time are given now minus 100 ms. Only records visited
            // before a match are backfilled, because a match returns early.
            if (0 == bean.getUpdateTime()) {
                bean.setUpdateTime(System.currentTimeMillis() - 100l);
                App.db().update(bean);
            }
            // A record matches when the detail address, the exact latitude and the mobile are all
            // equal; the longitude is not compared.
            if (addressHistoryBean.getAddress().equals(bean.getAddress()) && (addressHistoryBean.getLatitude() == bean.getLatitude())
                    && addressHistoryBean.getMobile().equals(bean.getMobile())) {
                bean.setUpdateTime(System.currentTimeMillis());
                // A match gets the current time and one more use, and no new record is saved.
                bean.addUseTimes();
                App.db().update(bean);
                return;
            }
        }
        //数据库里面没有这个记录则存起来
        App.db().save(addressHistoryBean);
    }
    /**
     * 高德地图坐标系转百度地图坐标系 纬度
     */
    private double gaoToBaiduDeLat(double lat_gao) {
        // Adds a fixed 0.006 to the latitude, so 30.0 becomes 30.006.
        return lat_gao + 0.006;
    }

    /**
     * 高德地图坐标系转百度地图坐标系,经度
     */
    private double gaoToBaiduDeLng(double lng_gao) {

        // Adds a fixed 0.0065 to the longitude, so 120.0 becomes 120.0065.
        return lng_gao + 0.0065;
    }




}
