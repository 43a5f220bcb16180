/*
 * Builds a confirmation dialog that shows a send address and one or more receive addresses, each
 * formatted as area, optional address, title and contact, with cancel and confirm buttons. The
 * base dialog calls onCreateView to inflate the layout and onViewCreate to bind the views. The
 * fluent setters dereference those views, so they only work after onViewCreate has run. Each
 * button closes the dialog first and then calls its optional listener.
 */
package com.selveno.fastdoor.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

import java.util.List;

public class AddressInfoConfirmDialog extends MasterDialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mSendContent;
    private TextView mReceiveContent;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    /**
     * Both listeners are optional; onClick skips a null one.
     */
    private OnNegativeClickedListener onNegativeClickedListener;
    private OnPositiveClickedListener onPositiveClickedListener;

    public AddressInfoConfirmDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    @Override
    protected View onCreateView(LayoutInflater mInflater, ViewGroup container) {
        return mInflater.inflate(R.layout.dialog_address_confirm, container, false);
    }

    @Override
    public void onViewCreate(View view) {
        mTitle = (TextView) view.findViewById(R.id.tv_dialog_war_title);
        mSendContent = (TextView) view.findViewById(R.id.tv_send_content);
        mReceiveContent = (TextView) view.findViewById(R.id.tv_receive_content);

        mBtnCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        mBtnConfirm = (TextView) view.findViewById(R.id.tv_dialog_sure);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    public AddressInfoConfirmDialog setOnNegativeClickedListener(OnNegativeClickedListener onNegativeClickedListener) {
        this.onNegativeClickedListener = onNegativeClickedListener;
        return this;
    }

    public AddressInfoConfirmDialog setOnPositiveClickedListener(OnPositiveClickedListener onPositiveClickedListener) {
        this.onPositiveClickedListener = onPositiveClickedListener;
        return this;
    }


    /**
     * An empty or null title leaves the title view untouched, so it keeps whatever visibility the
     * layout gives it.
     */
    public AddressInfoConfirmDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        return this;
    }

    /**
     * A null bean leaves the send view as the layout set it. Example: area A, address B, title T,
     * name N, phone P gives "A-B,T", a line break, then "N  P" with two spaces. An empty address
     * drops the "-B" part, and an empty name shows only P.
     */
    public AddressInfoConfirmDialog setSendContent(AddressInfosBean data) {
        if (data != null) {
            mSendContent.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(data.area);
            sb.append(TextUtils.isEmpty(data.address) ? "" : "-" + data.address);
            sb.append(",");
            sb.append(data.title);
            sb.append("\n");
            sb.append(TextUtils.isEmpty(data.name) ? data.phone : data.name + "  " + data.phone);
            mSendContent.setText(sb.toString());
        }
        return this;
    }

    /**
     * Formats one bean the same way setSendContent does, but writes into the receive view.
     */
    public AddressInfoConfirmDialog setReceiveContent(AddressInfosBean data) {
        if (data != null) {
            mReceiveContent.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(data.area);
            sb.append(TextUtils.isEmpty(data.address) ? "" : "-" + data.address);
            sb.append(",");
            sb.append(data.title);
            sb.append("\n");
            sb.append(TextUtils.isEmpty(data.name) ? data.phone : data.name + "  " + data.phone);
            mReceiveContent.setText(sb.toString());
        }
        return this;
    }

    /**
     * Joins every bean with the same format, with a blank line between entries and none after the
     * last. Two entries give entry1, two line breaks, then entry2. A null or empty list changes
     * nothing.
     */
    public AddressInfoConfirmDialog setReceiveContent(List<AddressInfosBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            mReceiveContent.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                sb.append(datas.get(i).area);
                sb.append(TextUtils.isEmpty(datas.get(i).address) ? "" : "-" + datas.get(i).address);
                sb.append(",");
                sb.append(datas.get(i).title);
                sb.append("\n");
                sb.append(TextUtils.isEmpty(datas.get(i).name) ? datas.get(i).phone : datas.get(i).name + "  " + datas.get(i).phone);
                if (i < datas.size() - 1) {
                    sb.append("\n");
                    sb.append("\n");
                }
            }
            mReceiveContent.setText(sb.toString());
        }
        return this;
    }


    /**
     * Cancel calls cancel() and confirm calls dismiss(), each before its listener, so the listener
     * runs after the dialog has started closing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_cancel) {
            cancel();
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClicked();
            }
        } else if (v.getId() == R.id.tv_dialog_sure) {
            dismiss();
            if (onPositiveClickedListener != null) {
                onPositiveClickedListener.onPositiveClicked();
            }
        }
    }

    public interface OnNegativeClickedListener {
        void onNegativeClicked();
    }

    public interface OnPositiveClickedListener {
        void onPositiveClicked();
    }
}
