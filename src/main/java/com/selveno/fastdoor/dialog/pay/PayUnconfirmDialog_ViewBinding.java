/*
 * Connects PayUnconfirmDialog to its inflated view. The constructor finds the close, feedback and
 * retry icons, stores them in the dialog's fields, and routes each icon's debounced click to
 * onClick(View). unbind clears the fields and listeners, and it throws on a second call.
 */
package com.selveno.fastdoor.dialog.pay;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

public class PayUnconfirmDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a null value means the bindings are already cleared.
     */
    private PayUnconfirmDialog target;

    /**
     * Each holds one icon so that unbind can remove its listener.
     */
    private View view7f090245;
    private View view7f090251;
    private View view7f090274;

    public PayUnconfirmDialog_ViewBinding(final PayUnconfirmDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the icon is missing from the source view.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view7f090245 = view;
        // Debouncing drops a click that follows another too quickly; the clicked view is then
        // passed on so the dialog can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_feed_back, "field 'ivFeedBack' and method 'onClick'");
        target.ivFeedBack = Utils.castView(view, R.id.iv_feed_back, "field 'ivFeedBack'", ImageView.class);
        view7f090251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_retry, "field 'ivRetry' and method 'onClick'");
        target.ivRetry = Utils.castView(view, R.id.iv_retry, "field 'ivRetry'", ImageView.class);
        view7f090274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PayUnconfirmDialog target = this.target;
        // A second unbind throws before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.ivFeedBack = null;
        target.ivRetry = null;

        // Removing the listeners drops the icons' references to the dialog.
        view7f090245.setOnClickListener(null);
        view7f090245 = null;
        view7f090251.setOnClickListener(null);
        view7f090251 = null;
        view7f090274.setOnClickListener(null);
        view7f090274 = null;
    }
}
