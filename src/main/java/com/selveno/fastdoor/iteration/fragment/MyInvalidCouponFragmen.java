/*
 * Shows a read-only list of the expired coupons that MyCouponFragmentNew passes through the host
 * activity's intent. onCreate reads the list; onViewCreated binds the views and then fills them,
 * showing the empty view when the list is missing or empty.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.adapter.CouponListAdapter;
import com.selveno.fastdoor.iteration.base.BaseFragment;

import java.util.ArrayList;

/**
 * 过期优惠券
 */

public class MyInvalidCouponFragmen extends BaseFragment {

    public static final String COUPON_LIST = "coupon_list";
    public static final String TITLE="过期优惠券";
    private View rootView;
    private RecyclerView mRvCoupon;
    private CouponListAdapter listAdapter;

    private ArrayList<Coupon> mInvlideCouponList;
    private LinearLayout mLlNodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent!=null){
            // Stays null when the extra is absent; initData treats null the same as an empty list.
            mInvlideCouponList = intent.getParcelableArrayListExtra(COUPON_LIST);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_my_invalid_coupon, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData uses the RecyclerView and the empty
        // view that initView binds.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        mRvCoupon = rootView.findViewById(R.id.rv_coupon);
        mRvCoupon.setLayoutManager(new LinearLayoutManager(mActivity));
        mLlNodata = rootView.findViewById(R.id.ll_nodata);
    }

    @Override
    protected void initData() {
        if (mInvlideCouponList !=null && mInvlideCouponList.size()>0){
            // No item click listener is registered here, unlike the selection mode of the main
            // coupon page.
            listAdapter = new CouponListAdapter(getActivity(), mInvlideCouponList);
            mRvCoupon.setAdapter(listAdapter);
            mLlNodata.setVisibility(View.GONE);
        }else {
            mLlNodata.setVisibility(View.VISIBLE);
        }
    }
}
