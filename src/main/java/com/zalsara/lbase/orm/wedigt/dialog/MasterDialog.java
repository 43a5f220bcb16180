/*
 * Abstract base for dialogs configured by a DialogBuilder. The constructor takes the activity and
 * theme from the builder and runs init, which positions and sizes the window, applies gravity and
 * outside-touch cancelling, then has the subclass inflate and wire its content view. onCreate
 * later attaches that view, and the confirm and cancel callbacks are only stored here for
 * subclasses to call.
 */
package com.zalsara.lbase.orm.wedigt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class MasterDialog extends Dialog  {
    protected DialogBuilder mDialogBuilder;
    protected View mContentView;
    protected Activity mContext;
    /**
     * Both listeners stay null until set, so subclass code must null-check them before calling.
     */
    protected OnCancelClickedListener onCancelClickedListener;
    protected OnConfirmClickedListener onConfirmClickedListener;

    /**
     * init runs inside this constructor, so a subclass's onCreateView and onViewCreate execute
     * before that subclass's own field initializers and constructor body.
     */
    public MasterDialog(DialogBuilder builder) {
        super(builder.getContext(), builder.getThemResId());

        this.mDialogBuilder = builder;
        this.mContext = builder.getContext();

        init();
    }

    protected void init() {
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // x and y are offsets relative to the gravity set below; clearing the decor padding lets
        // the wrapped content reach the window edges.
        layoutParams.x = mDialogBuilder.getX();
        layoutParams.y = mDialogBuilder.getY();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        window.setGravity(this.mDialogBuilder.getGravity());
        this.setCanceledOnTouchOutside(this.mDialogBuilder.isCancelable());
        final LayoutInflater inflater = LayoutInflater.from(this.mContext);
        // No parent container exists yet, so null is passed; the view is attached in onCreate.
        this.mContentView = onCreateView(inflater, null);
        onViewCreate(mContentView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(this.mContentView);
    }

    protected abstract View onCreateView(final LayoutInflater inflater, final ViewGroup container);

    public abstract void onViewCreate(final View contentView);


    public void setOnConfirmClickedListener(final OnConfirmClickedListener onConfirmClickedListener) {
        this.onConfirmClickedListener = onConfirmClickedListener;
    }

    public void setOnCancelClickedListener(final OnCancelClickedListener onCancelClickedListener) {
        this.onCancelClickedListener = onCancelClickedListener;
    }


    /**
     * The Confirm listener.
     */
    public interface OnConfirmClickedListener {
        /**
         * On click.
         */
        public void onClick();
    }

    /**
     * The Cancel listener.
     */
    public interface OnCancelClickedListener {
        /**
         * On click.
         */
        public void onClick();
    }

}
