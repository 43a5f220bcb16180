/*
 * Lists cancel reason strings as rows, each with a tick image, and keeps at most one row ticked by
 * its position.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;

import java.util.List;

/**
 * Cancel reasons of the reason screen; the chosen one is ticked.
 */
public class CancelOrderAdapter extends BaseAdapter {

    private List<String> reasons;
    private Context context;
    /**
     * -1 before any pick, which no row matches, so nothing is ticked at first.
     */
    private int selectedPosition = -1;

    public CancelOrderAdapter(List<String> reasons, Context context) {
        this.reasons = reasons;
        this.context = context;
    }

    /**
     * Ticks the reason at this position and redraws the list.
     */
    public void setNotifyTip(int position) {
        selectedPosition = position;
        // The whole list is redrawn so the previously ticked row loses its tick.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public String getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; reused rows have both text and image set again, so no
            // tick is left behind from another position.
            convertView = View.inflate(context, R.layout.adapter_cancel_reason, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_reason)).setText(getItem(position));
        ((ImageView) convertView.findViewById(R.id.iv_select)).setImageResource(
                position == selectedPosition ? R.drawable.duigou : R.drawable.duigou_unselect);
        return convertView;
    }
}
