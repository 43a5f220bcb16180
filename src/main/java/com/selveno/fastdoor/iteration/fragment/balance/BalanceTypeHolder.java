/*
 * Binds one label row. It sets the text, colours it green when its position equals the presenter's
 * selected position and normal otherwise, and hides the divider under the last row. The presenter
 * must implement BalanceTypeItemListener, as the cast in onBind requires.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selveno.fastdoor.R;

public class BalanceTypeHolder extends RecyclerAdapter.ViewHolder<String> {
    private ConstraintLayout mItemRoot;
    private TextView mItemTv;
    private FrameLayout mLine;

    public BalanceTypeHolder(View itemView) {
        super(itemView);
        mItemRoot = (ConstraintLayout) itemView.findViewById(R.id.item_speech_timing_root);
        mItemTv = (TextView) itemView.findViewById(R.id.item_speech_timing_tv);
        mLine = (FrameLayout) itemView.findViewById(R.id.item_speech_timing_line);
    }

    @Override
    protected void onBind(String listBean, int position, Context mContext, IBaseListener presenter) {
        // Returns early on empty text or a missing presenter or context, leaving the row as it was
        // last bound.
        if (TextUtils.isEmpty(listBean) || presenter == null || mContext == null || mContext.getResources() == null) {
            return;
        }
        mItemTv.setText(listBean);

        BalanceTypeItemListener listener = (BalanceTypeItemListener) presenter;
        if (listener.getSelectedPosition() == position) {
            mItemTv.setTextColor(mContext.getResources().getColor(R.color.qf_green));
        } else {
            mItemTv.setTextColor(mContext.getResources().getColor(R.color.black90));
        }
        // Example: with five labels, the row at position 4 hides its divider and rows 0 to 3 show
        // theirs.
        if (position == listener.getDataSize() - 1) {
            mLine.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }
    }

}
