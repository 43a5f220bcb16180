/*
 * Binds coupons to item_coupon rows, caching each row's child views in a holder stored as the
 * row's tag, and marks the row whose coupon id equals the selected id passed in.
 */
package com.selveno.fastdoor.iterationmvp.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.adapter.FdBaseAdapter;

import java.util.List;

public class MyCouponListAdapter extends FdBaseAdapter<Coupon> {

    private int currentSelect;

    public MyCouponListAdapter(Context context, List<Coupon> coupons, int currentSelect) {
        super(context, coupons);
        this.currentSelect = currentSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered.
            convertView = View.inflate(context, R.layout.item_coupon, null);
        }

        ViewHolder viewHolder = ViewHolder.getHolder(convertView);
        Coupon coupon = getItem(position);
        viewHolder.couponInfo.setText(coupon.getInfo());
        viewHolder.couponTitle.setText(coupon.getTitle());
        viewHolder.couponValid.setText(coupon.getValid_windows());
        viewHolder.couponAmount.setText(coupon.getShow_amount());
        // Only flag 0 shows the overdue mark.
        viewHolder.iv_overdue.setVisibility(coupon.getFlag() == 0?View.VISIBLE:View.GONE);

        // The tick appears only on rows whose coupon id equals currentSelect.
        viewHolder.ivSelect.setVisibility(currentSelect == coupon.getCoupon_id() ? View.VISIBLE : View.GONE);

        // Flag 1 gets the normal background; any other flag gets the overdue one. So flag 0 shows
        // the overdue background with the mark, flag 1 the normal background, and flag 2 the
        // overdue background without the mark.
        viewHolder.ll_container.setBackgroundResource(coupon.getFlag() == 1 ? R.drawable.coupon : R.drawable.coupon_overdue);

        return convertView;
    }


    /**
     * Holds the seven child views of one row.
     */
    private static class ViewHolder {
        TextView couponInfo;
        TextView couponTitle;
        TextView couponValid;
        TextView couponAmount;
        ImageView ivSelect;
        ImageView iv_overdue;
        LinearLayout ll_container;

        ViewHolder(View rootView) {
            couponTitle = (TextView) rootView.findViewById(R.id.coupon_title);
            couponValid = (TextView) rootView.findViewById(R.id.coupon_valid);
            couponInfo = (TextView) rootView.findViewById(R.id.coupon_info);
            couponAmount = (TextView) rootView.findViewById(R.id.coupon_amount);
            ivSelect = (ImageView) rootView.findViewById(R.id.iv_select);
            iv_overdue= (ImageView) rootView.findViewById(R.id.iv_overdue);
            ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);
        }


        public static ViewHolder getHolder(View rootView) {
            // The tag holds the holder set on first bind, so findViewById runs once per inflated
            // row.
            ViewHolder viewHolder = (ViewHolder) rootView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(rootView);
                rootView.setTag(viewHolder);
            }

            return viewHolder;
        }

    }
}
