/*
 * Shows coupons in a RecyclerView, with each row inflated from item_coupon_new and bound to its
 * views through ButterKnife in the holder. Binding colours a row by the coupon's flag, fills in
 * the title, info, validity window and reason, and shrinks the last character of the display
 * amount. Tapping the row passes the position and coupon to the optional click listener. The list
 * can be swapped wholesale through notifyDatas, which also redraws every row, and a null list
 * shows nothing.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Coupon;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Coupon> couponList;
    private Context mContext;
    private boolean isLoadAll;

    public CouponListAdapter(Context mContext, List<Coupon> couponList) {
        this.mContext = mContext;
        this.couponList = couponList;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to the
     * same list are seen on the next bind.
     */
    public void notifyDatas(List<Coupon> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    public void setIsLoadAll(boolean isLoadAll) {
        this.isLoadAll = isLoadAll;
    }

    public boolean isLoadAll() {
        return isLoadAll;
    }

    public interface onItemClickedListener {
        public void onItemClicked(int position, Coupon coupon);
    }

    private onItemClickedListener onItemClickedListener;

    public void setOnItemClickedListener(CouponListAdapter.onItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_new, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        final Coupon coupon = couponList.get(position);
        // Both branches set every colour and the cover visibility because holders are recycled;
        // without this, a row that last showed an unusable coupon would keep its grey text or
        // cover. Any flag other than 1 takes the greyed branch.
        if (coupon.getFlag() == 1) {//可用
            itemHolder.tvValidity.setTextColor(ResUtil.getColor(R.color.qf_8a));
            itemHolder.tvInfo.setTextColor(ResUtil.getColor(R.color.qf_8a));
            itemHolder.tvDesc.setTextColor(ResUtil.getColor(R.color.qf_8a));
            itemHolder.tvTitle.setTextColor(ResUtil.getColor(R.color.qf_49));
            itemHolder.tvValue.setTextColor(ResUtil.getColor(R.color.qf_green));
            itemHolder.tvCover.setVisibility(View.GONE);
        } else {
            itemHolder.tvCover.setVisibility(View.VISIBLE);
            itemHolder.tvValue.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
            itemHolder.tvTitle.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
            itemHolder.tvDesc.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
            itemHolder.tvValidity.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
            itemHolder.tvInfo.setTextColor(ResUtil.getColor(R.color.qf_text_bc));
        }

        itemHolder.tvTitle.setText(coupon.getTitle());
        itemHolder.tvDesc.setText(coupon.getInfo());
        itemHolder.tvValidity.setText("• " + coupon.getValid_windows());
        itemHolder.tvInfo.setText("• " + coupon.getReason());

        // The amount must be non-null and non-empty, since the span starts at length minus one.
        // For an amount of five characters the span covers index 4 to 5, drawing only the last
        // character at half the text size.
        String showValue = coupon.getShow_amount();
        SpannableString spannableString = new SpannableString(showValue);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), showValue.length() - 1, showValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemHolder.tvValue.setText(spannableString);

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // item. It reads the listener field at click time, so a listener set later still applies.
        itemHolder.llCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(position, couponList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return couponList == null ? 0 : couponList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_coupon)
        LinearLayout llCoupon;
        @BindView(R.id.tv_coupon_title)
        TextView tvTitle;
        @BindView(R.id.tv_coupon_desc)
        TextView tvDesc;
        @BindView(R.id.tv_coupon_value)
        TextView tvValue;
        @BindView(R.id.tv_coupon_validity)
        TextView tvValidity;
        @BindView(R.id.tv_coupon_info)
        TextView tvInfo;
        @BindView(R.id.view_cover)
        View tvCover;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
