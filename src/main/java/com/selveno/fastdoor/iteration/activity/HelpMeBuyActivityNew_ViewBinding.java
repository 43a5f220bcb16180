/*
 * Connects the help-me-buy activity to its layout. Nine views are looked up into the activity's
 * fields, and two of them also get click listeners. A view that is both a field and a click target
 * is found once with findRequiredView and then type-checked with castView, so one lookup serves
 * both. unbind() clears the fields and the two listeners and may run only once.
 */
package com.selveno.fastdoor.iteration.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selveno.fastdoor.R;

/**
 * Binds the help-me-buy screen: the back arrow goes to onClick(), the confirm button to
 * onButtonClick().
 */
public class HelpMeBuyActivityNew_ViewBinding implements Unbinder {
  private HelpMeBuyActivityNew target;

  /**
   * Kept only so unbind() can remove the listeners set on these two views.
   */
  private View ivBackView;
  private View btnConfirmView;

  public HelpMeBuyActivityNew_ViewBinding(HelpMeBuyActivityNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpMeBuyActivityNew_ViewBinding(final HelpMeBuyActivityNew target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onClick(), so the activity's handler never learns which view was
        // tapped.
        target.onClick();
      }
    });
    target.rv_listview = Utils.findRequiredViewAsType(source, R.id.rv_listview, "field 'rv_listview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onButtonClick'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced like the back arrow, so a quick double tap on confirm runs onButtonClick once.
        target.onButtonClick();
      }
    });
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    // The no-data container and its grid sit under ids named unlike their fields;
    // findRequiredViewAsType throws if a view is missing or of another type.
    target.mRlNodata = Utils.findRequiredViewAsType(source, R.id.sl_grid_nodata, "field 'mRlNodata'", RelativeLayout.class);
    target.mRvGridNodata = Utils.findRequiredViewAsType(source, R.id.rv_gridview_nodata, "field 'mRvGridNodata'", RecyclerView.class);
    target.mLlHeaderFixed = Utils.findRequiredViewAsType(source, R.id.ll_buy_brand_fixed_head, "field 'mLlHeaderFixed'", LinearLayout.class);
    target.mTabLayoutFixed = Utils.findRequiredViewAsType(source, R.id.tablayout_fixed_head, "field 'mTabLayoutFixed'", TabLayout.class);
    target.mTextFixedHead = Utils.findRequiredViewAsType(source, R.id.tv_help_me_head_fixed_head, "field 'mTextFixedHead'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpMeBuyActivityNew target = this.target;
    // Guards against a second unbind(): the target is nulled next, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rv_listview = null;
    target.btn_confirm = null;
    target.rl_title = null;
    target.mRlNodata = null;
    target.mRvGridNodata = null;
    target.mLlHeaderFixed = null;
    target.mTabLayoutFixed = null;
    target.mTextFixedHead = null;

    // The listeners hold the activity, so they are removed before the references are dropped.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
