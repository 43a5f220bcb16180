/*
 * Connects PayAppearProblemDialog to its inflated view. The constructor finds six views, stores
 * them in the dialog's fields, and attaches debounced listeners to three of them. Cancel and sure
 * call onClick(View); the close icon calls the no-argument onClick. unbind clears the fields and
 * the listeners, and it throws if it is called a second time.
 */
package com.selveno.fastdoor.dialog.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

public class PayAppearProblemDialog_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; that null is how a repeated unbind is detected.
     */
    private PayAppearProblemDialog target;

    /**
     * Each holds one clickable view so that unbind can remove its listener.
     */
    private View view7f09074f;
    private View view7f090752;
    private View view7f090245;

    public PayAppearProblemDialog_ViewBinding(final PayAppearProblemDialog target, View source) {
        this.target = target;

        View view;
        // Views with no click handler are found and cast in one step; a missing id or a wrong type
        // throws.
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
        // The divider is bound as a plain View, so no cast is needed.
        target.viewBottomCenterLine = Utils.findRequiredView(source, R.id.view_bottom_center_line, "field 'viewBottomCenterLine'");
        view = Utils.findRequiredView(source, R.id.tv_dialog_sure, "field 'tvDialogSure' and method 'onClick'");
        target.tvDialogSure = Utils.castView(view, R.id.tv_dialog_sure, "field 'tvDialogSure'", TextView.class);
        view7f090752 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        view7f090245 = view;
        // The close icon goes to the no-argument onClick, which only dismisses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        PayAppearProblemDialog target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogTitle = null;
        target.tvDialogMsg = null;
        target.tvDialogCancel = null;
        target.viewBottomCenterLine = null;
        target.tvDialogSure = null;
        target.ivClose = null;

        // Clearing the listeners drops the views' references back to the dialog.
        view7f09074f.setOnClickListener(null);
        view7f09074f = null;
        view7f090752.setOnClickListener(null);
        view7f090752 = null;
        view7f090245.setOnClickListener(null);
        view7f090245 = null;
    }
}
