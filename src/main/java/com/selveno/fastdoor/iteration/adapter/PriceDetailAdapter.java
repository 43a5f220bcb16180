/*
 * Fills the rows of a price list from DBean items, with the row layout chosen by the constructor,
 * so a subclass can change the look while keeping the two text view IDs.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;

import java.util.List;

/**
 * Price detail dialog of the order forms: one row per price item, its name (d_h) on the left and
 * its value (d_v) on the right.
 */
public class PriceDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GetPriceBean.DataBean.DBean> dataList;
    /**
     * Any layout given here must contain item_tv_desc and item_tv_fee, because getView looks both
     * up.
     */
    private int layoutId;

    public PriceDetailAdapter(Context context, List<GetPriceBean.DataBean.DBean> dataList) {
        // Public callers get the default price row layout.
        this(context, dataList, R.layout.adapter_price_detail);
    }

    protected PriceDetailAdapter(Context context, List<GetPriceBean.DataBean.DBean> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GetPriceBean.DataBean.DBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; reused rows have both texts written again, so no value is
            // left over from another position.
            convertView = View.inflate(context, layoutId, null);
        }
        GetPriceBean.DataBean.DBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_tv_desc)).setText(item.getD_h());
        ((TextView) convertView.findViewById(R.id.item_tv_fee)).setText(item.getD_v());
        return convertView;
    }
}
