/*
 * Binds the views of AccountLoginFragment's layout to its fields and routes clicks on the eye
 * icon, register, find-password and login views to its onClick. The constructor looks up each view
 * by id. unbind later nulls those fields and removes the listeners through the four view
 * references kept here, because the target's fields are cleared first. A binding can be released
 * only once.
 */
package com.selveno.fastdoor.iteration.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.view.AgreementLayout;

public class AccountLoginFragment_ViewBinding implements Unbinder {
  private AccountLoginFragment target;

  /**
   * Kept apart from the target's fields so unbind can still reach these views after it has nulled
   * those fields.
   */
  private View ivEyeView;
  private View btnRegView;
  private View tvFindpsdView;
  private View btnLoginView;

  public AccountLoginFragment_ViewBinding(final AccountLoginFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing from the layout or the view has another type,
    // and the message names the field.
    target.tvFlag1 = Utils.findRequiredViewAsType(source, R.id.tv_flag1, "field 'tvFlag1'", TextView.class);
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
    target.tvFlag2 = Utils.findRequiredViewAsType(source, R.id.tv_flag2, "field 'tvFlag2'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onClick'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    ivEyeView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the reset it posts after the
    // previous click has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reg, "field 'btnReg' and method 'onClick'");
    target.btnReg = Utils.castView(view, R.id.btn_reg, "field 'btnReg'", TextView.class);
    btnRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_findpsd, "field 'tvFindpsd' and method 'onClick'");
    target.tvFindpsd = Utils.castView(view, R.id.tv_findpsd, "field 'tvFindpsd'", TextView.class);
    tvFindpsdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.layout_agreement, "field 'agreementLayout'", AgreementLayout.class);
  }

  @Override
  public void unbind() {
    AccountLoginFragment target = this.target;
    // A second call finds target null and throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFlag1 = null;
    target.etTel = null;
    target.tvFlag2 = null;
    target.etPwd = null;
    target.ivEye = null;
    target.btnReg = null;
    target.tvFindpsd = null;
    target.btnLogin = null;
    target.agreementLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so these views no
    // longer reference it.
    ivEyeView.setOnClickListener(null);
    ivEyeView = null;
    btnRegView.setOnClickListener(null);
    btnRegView = null;
    tvFindpsdView.setOnClickListener(null);
    tvFindpsdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
