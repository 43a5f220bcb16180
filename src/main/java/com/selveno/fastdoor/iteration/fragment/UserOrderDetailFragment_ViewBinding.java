/*
 * Binds three views of UserOrderDetailFragment by id into its fields and clears them again. Each
 * lookup uses Butter Knife's required-view helper, which fails if a view is missing or has the
 * wrong type.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;
import com.selveno.widget.countdownview.CountdownView;

public class UserOrderDetailFragment_ViewBinding implements Unbinder {
  private UserOrderDetailFragment target;

  public UserOrderDetailFragment_ViewBinding(UserOrderDetailFragment target, View source) {
    this.target = target;

    target.rcCt = Utils.findRequiredViewAsType(source, R.id.rc_ct, "field 'rcCt'", RelativeLayout.class);
    target.tv_pay_time_left = Utils.findRequiredViewAsType(source, R.id.tv_pay_time_left, "field 'tv_pay_time_left'", CountdownView.class);
    target.tvPayOrder = Utils.findRequiredViewAsType(source, R.id.tv_pay_order, "field 'tvPayOrder'", TextView.class);
  }

  @Override
  public void unbind() {
    UserOrderDetailFragment target = this.target;
    // Calling unbind a second time is rejected, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcCt = null;
    target.tv_pay_time_left = null;
    target.tvPayOrder = null;
  }
}
