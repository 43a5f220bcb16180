/*
 * Connects CancelOrderAuxDialog to its inflated view. The constructor finds four views, stores
 * them in the dialog's fields, and sends clicks on the message, cancel and sure views to the
 * dialog's onClick, which switches on the view id. unbind undoes this by clearing the fields and
 * the three listeners, and it may run only once for each binding.
 */
package com.selveno.fastdoor.dialog.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selveno.fastdoor.R;

public class CancelOrderAuxDialog_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value here means the bindings were
     * already cleared.
     */
    private CancelOrderAuxDialog target;

    /**
     * These hold the clickable views only so that unbind can remove their listeners.
     */
    private View view7f090751;
    private View view7f09074f;
    private View view7f090752;

    public CancelOrderAuxDialog_ViewBinding(final CancelOrderAuxDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the source view has no child with this id, so every bound
        // view must be present.
        view = Utils.findRequiredView(source, R.id.tv_dialog_msg, "field 'tvDialogMsg' and method 'onClick'");
        target.tvDialogMsg = Utils.castView(view, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
        view7f090751 = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, then passes
        // the clicked view to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onClick'");
        target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
        view7f09074f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_sure, "field 'tvDialogSure' and method 'onClick'");
        target.tvDialogSure = Utils.castView(view, R.id.tv_dialog_sure, "field 'tvDialogSure'", TextView.class);
        view7f090752 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The title gets no listener, so there is no held view to clear for it.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        CancelOrderAuxDialog target = this.target;
        // A second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogMsg = null;
        target.tvDialogCancel = null;
        target.tvDialogSure = null;
        target.tvTitle = null;

        // Removing the listeners drops the views' references to the dialog.
        view7f090751.setOnClickListener(null);
        view7f090751 = null;
        view7f09074f.setOnClickListener(null);
        view7f09074f = null;
        view7f090752.setOnClickListener(null);
        view7f090752 = null;
    }
}
