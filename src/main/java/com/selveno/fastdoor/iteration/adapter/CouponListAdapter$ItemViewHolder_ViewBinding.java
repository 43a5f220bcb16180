/*
 * Connects an ItemViewHolder to the views inside its row by looking up each required id in the
 * source view and casting it to the field's type, and later releases those references. Binding and
 * unbinding form a one-time pair: unbind clears the target first, so a second call throws
 * IllegalStateException instead of nulling the fields again.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

public class CouponListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CouponListAdapter.ItemViewHolder target;

  public CouponListAdapter$ItemViewHolder_ViewBinding(CouponListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.llCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_coupon_desc, "field 'tvDesc'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_coupon_value, "field 'tvValue'", TextView.class);
    target.tvValidity = Utils.findRequiredViewAsType(source, R.id.tv_coupon_validity, "field 'tvValidity'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_coupon_info, "field 'tvInfo'", TextView.class);
    // Looked up without a cast because the field is a plain View; a missing id makes the lookup
    // fail, with the quoted field name in the message.
    target.tvCover = Utils.findRequiredView(source, R.id.view_cover, "field 'tvCover'");
  }

  @Override
  public void unbind() {
    CouponListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCoupon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvValue = null;
    target.tvValidity = null;
    target.tvInfo = null;
    target.tvCover = null;
  }
}
