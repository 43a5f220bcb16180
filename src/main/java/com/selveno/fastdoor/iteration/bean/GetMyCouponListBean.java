/*
 * Holds the user's coupons as an ArrayList of Coupon, reached as getData().getData(), which is
 * null when the reply has no list.
 */
package com.selveno.fastdoor.iteration.bean;

import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.bean.Coupon;

import java.util.ArrayList;

/**
 * Reply of getMyCouponList: the user's coupons.
 */
public class GetMyCouponListBean extends BaseResponse {
    private GetMyCouponListData data;

    public GetMyCouponListData getData() {
        return data;
    }

    public static class GetMyCouponListData {
        private ArrayList<Coupon> data;

        public ArrayList<Coupon> getData() {
            return data;
        }
    }
}
