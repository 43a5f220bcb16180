/*
 * Shows recharge amounts as selectable cells: every position but the last is a preset amount, and
 * the last is an EditText for a custom amount. The selected position, current, gets orange text,
 * an orange background and a tick, and setCurrent changes it and redraws. Taps on presets and
 * focus on the custom field are both reported through an AdapterView.OnItemClickListener with a
 * null parent and id 0. An optional TextWatcher is attached to the custom field.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.List;

public class RechargeAmountAdapter extends BaseAdapter {

    /**
     * Read when a tap or focus change happens, so it may be set after rows are bound.
     */
    private AdapterView.OnItemClickListener listener;
    private Context context;
    private List<String> dataList;
    /**
     * Attached only when the custom cell is bound, so it has to be set before that bind to take
     * effect; setting it does not redraw.
     */
    private TextWatcher textWatcher;
    /**
     * Position of the highlighted cell; a value outside 0 to getCount()-1 highlights nothing.
     */
    private int current;

    public void setTextChangeListener(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public RechargeAmountAdapter(Context context, List<String> dataList, int current) {
        this.context = context;
        this.dataList = dataList;
        this.current = current;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_recharge, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);

        // The last item is the custom amount input
        if (position < getCount() - 1) {
            holder.tvAmount.setVisibility(View.VISIBLE);
            holder.tvAmount.setText(getItem(position));
            holder.etAmount.setVisibility(View.GONE);
            holder.tvAmount.setOnClickListener(view -> {
                // Focus moves to the cell's root and off its input, and the keyboard is closed,
                // before the selection is reported.
                holder.rlRoot.requestFocus();
                holder.etAmount.clearFocus();
                InputTools.hideKeyboard(holder.etAmount);
                if (null == listener) {
                    return;
                }
                listener.onItemClick(null, view, position, 0);
            });
        } else {
            holder.tvAmount.setVisibility(View.INVISIBLE);
            holder.tvAmount.setText("");
            holder.etAmount.setVisibility(View.VISIBLE);
            // Gaining focus selects the custom cell, and the hint switches between two texts
            // depending on focus.
            holder.etAmount.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && null != listener) {
                    listener.onItemClick(null, v, position, 0);
                }

                holder.etAmount.setHint(hasFocus ? "1-10000元" : "自定义金额");
            });


            if (null != textWatcher) {
                // Removing before adding keeps a re-bound input from holding the same watcher
                // twice and firing it twice per edit.
                holder.etAmount.removeTextChangedListener(textWatcher);
                holder.etAmount.addTextChangedListener(textWatcher);
            }
        }

        // Applied to every cell, including the custom one, whose text view is invisible.
        holder.tvAmount.setTextColor(ResUtil.getColor(position == current ? R.color.qf_orange : R.color.qf_49));
        holder.rlRoot.setBackgroundResource(position == current ? R.drawable.bg_circle_orange : R.drawable.bg_circle_gray);
        holder.ivTick.setVisibility(position == current ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCurrent(int current) {
        this.current = current;
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        private RelativeLayout rlRoot;
        private TextView tvAmount;
        private EditText etAmount;
        private ImageView ivTick;

        public ViewHolder(View view) {
            rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            tvAmount = (TextView) view.findViewById(R.id.tv_amount);
            etAmount = (EditText) view.findViewById(R.id.et_amount);
            ivTick = (ImageView) view.findViewById(R.id.iv_tick);
        }

        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
