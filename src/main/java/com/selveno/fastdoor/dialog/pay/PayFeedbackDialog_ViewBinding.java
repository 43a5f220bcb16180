/*
 * Connects PayFeedbackDialog to its inflated view. The constructor finds six views, stores them in
 * the dialog's fields, and attaches debounced listeners to cancel and sure, which call
 * onClick(View), and to the close icon, which calls the no-argument onClick. unbind nulls the
 * fields and removes the three listeners, and it throws if the bindings were already cleared.
 */
package com.selveno.fastdoor.dialog.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

public class PayFeedbackDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null here marks the binding as cleared.
     */
    private PayFeedbackDialog target;

    /**
     * These keep the clickable views so that unbind can take their listeners off.
     */
    private View view7f09074f;
    private View view7f090752;
    private View view7f090245;

    public PayFeedbackDialog_ViewBinding(final PayFeedbackDialog target, View source) {
        this.target = target;

        View view;
        // Title and message have no handler, so they are found and cast in one step; a missing
        // view or a wrong type throws.
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.tvDialogMsg = Utils.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onClick'");
        target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
        view7f09074f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The divider is stored as a plain View with no cast.
        target.viewBottomCenterLine = Utils.findRequiredView(source, R.id.view_bottom_center_line, "field 'viewBottomCenterLine'");
        view = Utils.findRequiredView(source, R.id.tv_dialog_sure, "field 'tvDialogSure' and method 'onClick'");
        target.tvDialogSure = Utils.castView(view, R.id.tv_dialog_sure, "field 'tvDialogSure'", TextView.class);
        view7f090752 = view;
        // Debouncing drops a click that follows another too quickly before the dialog's switch
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view7f090245 = view;
        // The close icon is routed to the no-argument onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        PayFeedbackDialog target = this.target;
        // A repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogTitle = null;
        target.tvDialogMsg = null;
        target.tvDialogCancel = null;
        target.viewBottomCenterLine = null;
        target.tvDialogSure = null;
        target.ivClose = null;

        // Removing the listeners drops the views' references to the dialog.
        view7f09074f.setOnClickListener(null);
        view7f09074f = null;
        view7f090752.setOnClickListener(null);
        view7f090752 = null;
        view7f090245.setOnClickListener(null);
        view7f090245 = null;
    }
}
