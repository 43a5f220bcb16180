/*
 * Lets the user pick one of two pick-up address modes, near-by or assigned. The mode is kept as a
 * pair of opposite flags that drive the highlight of two label/icon pairs and whether the address
 * row is shown. Tapping that row opens an address-picking page through the fragment given to
 * activated. The host must forward onActivityResult so the returned point fills addressInfo. Mode
 * switches and address changes are reported to OnAddressUpdateListener with a flag saying whether
 * a price should be fetched.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.fragment.ChooseNewAddressFragment;
import com.selveno.fastdoor.iteration.util.FdUtils;

/**
 * 下单时邻近取件商家店铺下单时选择取件地址的widget
 */
public class OrderWidgetShopLayout extends LinearLayout implements View.OnClickListener, OrderAction {

    private TextView mCbNearBy;
    private ImageView mIvNearBy;
    private TextView mCbAssign;
    private ImageView mIvAssign;
    private LinearLayout mLlTakeAddr;
    /**
     * Starts opposite to isAssignChecked; onClick flips both together and setNearByChecked sets
     * one as the negation of the other, so they stay opposite.
     */
    private boolean isNearByChecked = true;
    private boolean isAssignChecked = false;
    /**
     * Never null: setAppointAddrInfo replaces it only with a non-null bean, while setAddress
     * writes into the existing instance.
     */
    private AddressInfosBean addressInfo = new AddressInfosBean();
    private TextView mTvAddrTake;
    private Fragment fragment;
    public final static int REQUEST_CODE_TAKE_ADDR = 3001;

    public OrderWidgetShopLayout(Context context) {
        super(context);
    }

    public OrderWidgetShopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_shop, this);
        initView();

    }

    private void initView() {
        mCbNearBy = findViewById(R.id.tv_addr_nearby);
        mIvNearBy = findViewById(R.id.iv_addr_nearby);
        mCbAssign = findViewById(R.id.tv_addr_assign);
        mIvAssign = findViewById(R.id.iv_addr_assign);
        mLlTakeAddr = findViewById(R.id.ll_take_addr);
        mTvAddrTake = findViewById(R.id.tv_addr_take);
        // Each setChecked call also sets the address row's visibility, so mLlTakeAddr must already
        // be looked up here.
        setChecked(mCbNearBy, mIvNearBy, isNearByChecked);
        setChecked(mCbAssign, mIvAssign, isAssignChecked);
        mCbNearBy.setOnClickListener(this);
        mCbAssign.setOnClickListener(this);
        mLlTakeAddr.setOnClickListener(this);
    }

    /**
     * 设置是否可以点击
     *
     * @param enable
     */
    public void setCheckedEnable(boolean enable) {
        // Only the two mode labels are toggled; the address row keeps its click listener.
        mCbNearBy.setEnabled(enable);
        mCbAssign.setEnabled(enable);
    }

    public AddressInfosBean getAddressInfo() {
        /*取货信息*/
        return this.addressInfo;
    }

    public boolean isNearByChecked() {
        return this.isNearByChecked;
    }

    public boolean isAssignChecked() {
        return this.isAssignChecked;
    }

    @Override
    public void onClick(View v) {
        // Tapping the mode already selected does nothing. Tapping the other flips both flags,
        // repaints, and notifies with true, since the newly chosen flag is now set.
        if (v.getId() == R.id.tv_addr_nearby) {
            //如果已经选择就地址跳转就直接返回
            if (isNearByChecked) {
                return;
            } else {
                isNearByChecked = !isNearByChecked;
                isAssignChecked = !isAssignChecked;
                setChecked(mCbNearBy, mIvNearBy, isNearByChecked);
                setChecked(mCbAssign, mIvAssign, isAssignChecked);
                onAddressUpdata(isNearByChecked);
            }
        } else if (v.getId() == R.id.tv_addr_assign) {
            if (isAssignChecked) {
                return;
            } else {
                isNearByChecked = !isNearByChecked;
                isAssignChecked = !isAssignChecked;
                setChecked(mCbNearBy, mIvNearBy, isNearByChecked);
                setChecked(mCbAssign, mIvAssign, isAssignChecked);
                onAddressUpdata(isAssignChecked);
            }

        } else if (v.getId() == R.id.ll_take_addr) {
            gotoChooseNewAddress();
        }
    }

    private void onAddressUpdata(boolean shouldGetPrice) {
        if (onAddressUpdateListener != null) {
            onAddressUpdateListener.onAddressUpdate(shouldGetPrice);
        }
    }

    public void gotoChooseNewAddress() {
        // Does nothing until activated has supplied a fragment.
        if (fragment == null) return;
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra("intent_show_bar", false);
        intent.putExtra("fragmentName", ChooseNewAddressFragment.class.getName());
        fragment.startActivityForResult(intent, REQUEST_CODE_TAKE_ADDR);
    }

    private void setChecked(TextView textView, ImageView imageView, boolean ischecked) {
        if (ischecked) {
            textView.setTextColor(Color.parseColor("#4EB97B"));
            imageView.setImageResource(R.drawable.duigou);
        } else {
            textView.setTextColor(Color.parseColor("#bcbcbc"));
            imageView.setImageResource(R.drawable.duigou_);
        }
        // Reads the field rather than the argument, so the flags must be updated before painting
        // for the row to match the assigned state.
        mLlTakeAddr.setVisibility(isAssignChecked ? VISIBLE : GONE);
    }

    public void setNearByChecked(boolean isNearByChecked) {
        this.isNearByChecked = isNearByChecked;
        this.isAssignChecked = !isNearByChecked;
        setChecked(mCbNearBy, mIvNearBy, isNearByChecked);
        setChecked(mCbAssign, mIvAssign, isAssignChecked);
        // The listener is called twice, once with each flag. Because the flags are opposite, one
        // call passes true and the other false.
        onAddressUpdata(isAssignChecked);
        onAddressUpdata(isNearByChecked);
    }

    public LatLng getAddrLatLng() {
        return new LatLng(addressInfo.latitude, addressInfo.longitude);
    }

    public void activated(Fragment frag) {
        if (frag != null) {
            this.fragment = frag;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; setAddress returns early on a null Intent.
        if (requestCode == REQUEST_CODE_TAKE_ADDR) {
            setAddress(data);
        }
    }

    private void setAddress(Intent intent) {
        if (intent == null) return;
        // Copies the picked point into the existing bean: the address into title, the name into
        // area, the coordinates, and the city passed through nonNullString.
        PoiInfo poiInfo = intent.getParcelableExtra("key_poi_info");
        if (poiInfo != null) {
            addressInfo.title = poiInfo.address;
            addressInfo.area = poiInfo.name;
            addressInfo.latitude = poiInfo.location.latitude;
            addressInfo.longitude = poiInfo.location.longitude;
            addressInfo.city = FdUtils.nonNullString(poiInfo.city);
            refreshTakeInfos();
        }
    }

    public void setAppointAddrInfo(AddressInfosBean addrInfo) {
        if (addrInfo != null) {
            addressInfo = addrInfo;
            refreshTakeInfos();
        }
    }

    private OnAddressUpdateListener onAddressUpdateListener;

    private void refreshTakeInfos() {
        if (addressInfo != null) {
            mTvAddrTake.setText(addressInfo.title + addressInfo.area);
            // A price is requested only when the assigned mode is active and latitude is positive.
            // For example, latitude 31.2 with assign selected gives true, while latitude 0, or
            // near-by selected, gives false.
            onAddressUpdata(isAssignChecked && (addressInfo.latitude > 0));
        }
    }

    public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    /**
     * Receives mode and address changes; shouldGetPrice tells the host whether the new state calls
     * for fetching a price.
     */
    public interface OnAddressUpdateListener {
        void onAddressUpdate(boolean shouldGetPrice);
    }

}
