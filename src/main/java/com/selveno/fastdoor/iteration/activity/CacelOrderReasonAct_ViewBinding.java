/*
 * Connects the cancel-reason activity to its layout. The constructor looks up seven views into the
 * activity's fields and sets click listeners on five views, all calling the activity's single
 * onClick(View); unbind() undoes both. The binding must be made after the activity's content view
 * is set, since a lookup throws when a view is missing, and unbind() may run only once.
 */
package com.selveno.fastdoor.iteration.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

/**
 * Binds the cancel-reason screen. The click ids are the literal ids of the activity's @OnClick
 * (iv_back, tv_cancle_reason, tv_title, btn_send, tv_dialog_msg; public.xml keeps their values);
 * every click goes to onClick(View).
 */
public class CacelOrderReasonAct_ViewBinding implements Unbinder {
  private CacelOrderReasonAct target;

  /**
   * Each field keeps a view that got a click listener, so unbind() can clear that listener; all
   * five are also held in fields of the activity.
   */
  private View view7f090237;
  private View view7f0906c2;
  private View view7f090751;
  private View view7f0900a0;
  private View view7f090723;

  public CacelOrderReasonAct_ViewBinding(CacelOrderReasonAct target) {
    // Uses the window's decor view as the root, so any view of the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public CacelOrderReasonAct_ViewBinding(final CacelOrderReasonAct target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The hint field is bound to the id textView2, whose name does not follow the field's.
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tvHint'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvCancleReason = Utils.findRequiredViewAsType(source, R.id.tv_cancle_reason, "field 'tvCancleReason'", TextView.class);
    target.tvDialogMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.et_reason, "field 'etReason'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
    // The click view is looked up again by id rather than reusing the field, and each listener
    // passes the clicked view so onClick(View) can switch on its id.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f090237 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle_reason, "method 'onClick'");
    view7f0906c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "method 'onClick'");
    view7f090751 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_msg, "method 'onClick'");
    view7f090723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CacelOrderReasonAct target = this.target;
    // A second unbind() throws instead of running twice, since the target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvHint = null;
    target.ivBack = null;
    target.tvCancleReason = null;
    target.tvDialogMsg = null;
    target.etReason = null;
    target.btnSend = null;

    // The listeners are removed because each one holds the activity, which the views would
    // otherwise keep reachable.
    view7f090237.setOnClickListener(null);
    view7f090237 = null;
    view7f0906c2.setOnClickListener(null);
    view7f0906c2 = null;
    view7f090751.setOnClickListener(null);
    view7f090751 = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f090723.setOnClickListener(null);
    view7f090723 = null;
  }
}
