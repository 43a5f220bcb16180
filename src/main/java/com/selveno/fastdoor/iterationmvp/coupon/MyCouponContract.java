/*
 * Declares the calls between the coupon screen and its presenter: the view shows progress, lists,
 * toasts and the no-coupon button and returns a chosen coupon, while the presenter handles the
 * no-coupon choice.
 */
package com.selveno.fastdoor.iterationmvp.coupon;

import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iterationmvp.base.BasePresenter;
import com.selveno.fastdoor.iterationmvp.base.BaseView;

import java.util.List;

/**
 * 重构我的优惠券页面
 *
 */

public interface MyCouponContract {

    interface IView extends BaseView<MyCouponContract.Presenter> {

        void dismissProgressDialog();

        void initAdapter(int currentSelect, MyCouponPagerAdapter.OnCouponClickListener presenter);

        void setCouponList(List<Coupon> valid, List<Coupon> overdue);

        /**
         * Hands the chosen coupon back to the caller and closes the screen.
         */
        void setOkAndFinish(int couponID, float amount, String title);

        /**
         * 控制右边不使用优惠券显示不显示
         * @param isVisible 是否显示
         */
        void setUseNoneViewVisible(boolean isVisible);

        void showProgressDialog();

        void toast(String msg);
    }

    interface Presenter extends BasePresenter {
        void useNoneCoupon();
    }

}
