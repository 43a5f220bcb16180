/*
 * Shows a title and a message with a confirm button and a cancel button that appears only for
 * cancelable dialogs, and forwards each press to its own optional listener. onViewCreate binds the
 * views and sets the cancel button's visibility from the builder. setTitle and setContent write to
 * those bound views, so they must be called after the view has been created. Every setter returns
 * this so calls can be chained.
 */
package com.selveno.fastdoor.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * 提醒dialog
 * <p/>
 */
public class WarningDialog extends MasterDialog implements View.OnClickListener {
    private TextView mTitle;
    private TextView mContent;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnPositiveClickedListener onPositiveClickedListener;

    public WarningDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_warning_new, parent, false);
    }

    @Override
    public void onViewCreate(View view) {
        mTitle = (TextView) view.findViewById(R.id.tv_dialog_war_title);
        mContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        mBtnCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        mBtnConfirm = (TextView) view.findViewById(R.id.tv_dialog_sure);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // For a non-cancelable builder the cancel button is GONE, which leaves confirm as the only
        // button in the layout.
        mBtnCancel.setVisibility(mDialogBuilder.isCancelable() ? View.VISIBLE : View.GONE);
    }

    public WarningDialog setOnNegativeClickedListener(OnNegativeClickedListener onNegativeClickedListener) {
        this.onNegativeClickedListener = onNegativeClickedListener;
        return this;
    }

    /**
     * 设置完成点击监听
     *
     * @param onPositiveClickedListener
     */
    public WarningDialog setOnPositiveClickedListener(OnPositiveClickedListener onPositiveClickedListener) {
        this.onPositiveClickedListener = onPositiveClickedListener;
        return this;
    }

    public WarningDialog setTitle(String title) {
        // Null or empty text is ignored, so the title keeps the visibility and text the layout
        // gave it.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        return this;
    }

    public WarningDialog setContent(String content) {
        // Same rule as the title: null or empty content leaves the message view untouched.
        if (!TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_cancel) {
            // cancel() runs before the negative listener, and dismiss() before the positive one,
            // so each listener is called after the close request has been made.
            cancel();
            if (null != onNegativeClickedListener) {
                onNegativeClickedListener.onNegativeClicked();
            }
        } else if (v.getId() == R.id.tv_dialog_sure) {
            dismiss();
            if (null != onPositiveClickedListener) {
                onPositiveClickedListener.onPositiveClicked();
            }
        }
    }

    /**
     * Called for the cancel button, only when one has been set.
     */
    public interface OnNegativeClickedListener {
        void onNegativeClicked();
    }

    public interface OnPositiveClickedListener {
        void onPositiveClicked();
    }

}
