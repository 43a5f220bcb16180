/*
 * Adapter for the balance type labels: one row layout, whose id also serves as the view type, with
 * rows bound by BalanceTypeHolder.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

import android.content.Context;
import android.view.View;

import com.selveno.fastdoor.R;

public class BalanceTypeAdapter extends RecyclerAdapter<String> {

    public BalanceTypeAdapter(Context context, IBaseListener presenter) {
        super(context, presenter);
    }

    @Override
    protected ViewHolder<String> onCreateViewHolder(View root, int viewType) {
        return new BalanceTypeHolder(root);
    }

    @Override
    protected int getItemViewType(int position, String s) {
        return R.layout.item_speech_timing;
    }

    /**
     * Left empty, so a holder's updateData call changes nothing on screen.
     */
    @Override
    public void update(String s, ViewHolder<String> holder) {

    }

}
