/*
 * Binds the views of a PhoneVerifyFragment layout to the fragment's fields and wires five
 * clickable views to the fragment's click handlers. The constructor looks up each view by id in
 * source through ButterKnife's Utils, which throws if a required view is missing or has the wrong
 * type. unbind reverses the work and may run only once, since it relies on target still being set.
 */
package com.selveno.fastdoor.iteration.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.view.AgreementLayout;

public class PhoneVerifyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private PhoneVerifyFragment target;

  /**
   * The clickable views are kept here, separate from the fragment's fields, so unbind can still
   * detach their listeners after it has cleared those fields.
   */
  private View getmsgClickView;

  private View regClickView;

  private View findpsdClickView;

  private View loginClickView;

  private View voiceMsgClickView;

  public PhoneVerifyFragment_ViewBinding(final PhoneVerifyFragment target, View source) {
    this.target = target;

    View view;
    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
    target.etMsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'etMsg'", EditText.class);
    // One lookup serves both the field and the listener; the description string only appears in
    // the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_getmsg, "field 'btnGetmsg' and method 'onClick'");
    target.btnGetmsg = Utils.castView(view, R.id.btn_getmsg, "field 'btnGetmsg'", TextView.class);
    getmsgClickView = view;
    // A debouncing listener drops a click that arrives before an earlier debounced click has
    // finished its frame, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reg, "field 'btnReg' and method 'onClick'");
    target.btnReg = Utils.castView(view, R.id.btn_reg, "field 'btnReg'", TextView.class);
    regClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_findpsd, "field 'tvFindpsd' and method 'onClick'");
    target.tvFindpsd = Utils.castView(view, R.id.tv_findpsd, "field 'tvFindpsd'", TextView.class);
    findpsdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_voice_msg, "field 'tvVoiceMsg' and method 'onClick'");
    target.tvVoiceMsg = Utils.castView(view, R.id.tv_voice_msg, "field 'tvVoiceMsg'", TextView.class);
    voiceMsgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other four listeners, this one calls the no-argument onClick, so the fragment
        // gets no view to branch on for this tap.
        target.onClick();
      }
    });
    // These two views get no listener, so findRequiredViewAsType does the lookup and the type
    // check in one step.
    target.imgVerifyLayout = Utils.findRequiredViewAsType(source, R.id.img_verify_layout, "field 'imgVerifyLayout'", ImageVerifyLayout.class);
    target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.layout_agreement, "field 'agreementLayout'", AgreementLayout.class);
  }

  @Override
  public void unbind() {
    PhoneVerifyFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTel = null;
    target.etMsg = null;
    target.btnGetmsg = null;
    target.btnReg = null;
    target.tvFindpsd = null;
    target.btnLogin = null;
    target.tvVoiceMsg = null;
    target.imgVerifyLayout = null;
    target.agreementLayout = null;

    // Detaching the listeners drops the anonymous classes that capture target, so views that
    // outlive the binding do not keep the fragment reachable.
    getmsgClickView.setOnClickListener(null);
    getmsgClickView = null;
    regClickView.setOnClickListener(null);
    regClickView = null;
    findpsdClickView.setOnClickListener(null);
    findpsdClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    voiceMsgClickView.setOnClickListener(null);
    voiceMsgClickView = null;
  }
}
