/*
 * Presenter for the coupon screen: it holds the order figures and mode read by the fragment, and
 * in start shows or hides the no-coupon button, builds the pager, then requests the coupon list.
 * The response is split by flag into unexpired and expired lists, the unexpired list is sorted,
 * and both go to the view. In selection mode (needResult) a click on a usable coupon or on the
 * no-coupon button returns the choice through setOkAndFinish; otherwise clicks do nothing.
 */
package com.selveno.fastdoor.iterationmvp.coupon;

import android.content.Context;

import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetMyCouponListBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 重构我的优惠券页面
 *
 */
public class MyCouponPresenter implements MyCouponContract.Presenter, MyCouponPagerAdapter.OnCouponClickListener {

    private float ship_expense;
    private float order_fee;
    private boolean needResult;
    private int currentSelect;
    private MyCouponContract.IView mMyCouponView;

    public MyCouponPresenter(float ship_expense, float order_fee, int currentSelect,
                             boolean needResult, int category, MyCouponContract.IView iView) {
        this.ship_expense = ship_expense;
        this.order_fee = order_fee;
        this.needResult = needResult;
        // Outside selection mode the selection is forced to COUPON_ID_USE_NONE, so the selected id
        // passed in is not used.
        this.currentSelect = needResult ? currentSelect : MyCouponFragment.COUPON_ID_USE_NONE;
        this.category = category;

        this.mMyCouponView = iView;

        // Registers with the view during construction, so the caller does not need to keep this
        // object.
        iView.setPresenter(this);
    }

    @Override
    public void start(Context context) {
        mMyCouponView.setUseNoneViewVisible(needResult);
        // The adapter must exist before getCouponList's response reaches setCouponList.
        mMyCouponView.initAdapter(currentSelect, this);
        getCouponList(context);
    }

    private int category;

    private void getCouponList(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ship_expense", ship_expense);
        params.put("order_fee", order_fee);

        // Selection mode sends stype 1 with category; display mode sends stype 0 and no category.
        if (needResult) {
            params.put("stype", 1);
            params.put("category", category);
        } else {
            params.put("stype", 0);
        }

        NetApi.getMyCouponList(params, new BaseFDHandler<GetMyCouponListBean>(context) {
            @Override
            protected void onSuccess(GetMyCouponListBean response, String responseJson) {

                GetMyCouponListBean.GetMyCouponListData data = response.getData();
                // A missing or empty result clears both pages.
                if (data == null || data.getData() == null || data.getData().size() == 0) {
                    mMyCouponView.setCouponList(null, null);
                    return;
                }

                List<Coupon> valid = new ArrayList<>();
                List<Coupon> overdue = new ArrayList<>();

                // Null entries are skipped, and a coupon with a flag other than 0, 1 or 2 goes
                // into neither list.
                for (Coupon coupon : data.getData()) {
                    if (coupon == null) {
                        continue;
                    }

                    // flag 1、2 放入未过期列表, flag 0 放入已过期列表
                    switch (coupon.getFlag()) {
                        case 1:
                        case 2:
                                valid.add(coupon);
                            break;
                        case 0:
                                overdue.add(coupon);
                            break;
                    }
                }

                // The selected coupon sorts first, then flag 1 before flag 2; for example, flags
                // 2, 1, 2 where currentSelect names the second flag-2 coupon become that coupon,
                // then the flag-1 coupon, then the other flag-2 coupon.
                Collections.sort(valid, new Comparator<Coupon>() {
                    @Override
                    public int compare(Coupon o1, Coupon o2) {
                        if (o1.getCoupon_id() == currentSelect) {
                            return -1;
                        }
                        if (o2.getCoupon_id() == currentSelect) {
                            return 1;
                        }

                        return o1.getFlag() - o2.getFlag();
                    }
                });

                mMyCouponView.setCouponList(valid, overdue);
            }

            @Override
            protected void onHttpStart() {
                // Shown when the request starts and dismissed in onBeforeHandleResult.
                mMyCouponView.showProgressDialog();
            }

            @Override
            protected void onBeforeHandleResult() {
                mMyCouponView.dismissProgressDialog();
            }

            @Override
            protected String setHttpTaskName() {
                return "getMyCouponList 获取我的优惠劵";
            }
        });
    }

    @Override
    public void onCouponClick(Coupon coupon) {
        // Display mode ignores clicks.
        if (!needResult) {
            return;
        }

        // Flag 1 is selectable; flags 0 and 2 show the coupon's reason as a toast; any other flag
        // does nothing.
        switch (coupon.getFlag()) {
            case 1:
                selectCoupon(coupon.getCoupon_id(), coupon.getCoupon_amount(), coupon.getTitle());
                break;
            case 0:
            case 2:
                mMyCouponView.toast(coupon.getReason());
                break;
        }
    }

    @Override
    public void useNoneCoupon() {
        // Id -1 with amount 0 and an empty title marks that no coupon is used.
        selectCoupon(MyCouponFragment.COUPON_ID_USE_NONE, 0, "");
    }

    /**
     * 选择某个优惠券
     *
     * @param couponID 选中的优惠券的id
     * @param amount   选中的优惠券的金额大小
     * @param title    选中的优惠券的名字
     */
    private void selectCoupon(int couponID, float amount, String title) {
        mMyCouponView.setOkAndFinish(couponID, amount, title);
    }
}
