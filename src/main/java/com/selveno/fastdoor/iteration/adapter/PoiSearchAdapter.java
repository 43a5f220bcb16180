/*
 * Lists Baidu map POI search results, showing each PoiInfo's name and address in a row whose two
 * TextViews are cached in the view's tag. setDataList swaps in a new result list and redraws.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.fastdoor.R;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, which getCount treats as an empty list.
     */
    private List<PoiInfo> dataList;

    public PoiSearchAdapter(Context context, List<PoiInfo> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<PoiInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        // Only called for positions below getCount, so a null list is never read here.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_poi_search, null);
        }
        // A recycled row reuses its cached holder; a new holder is built and tagged the first time
        // a view is bound.
        ViewHolder holder = ViewHolder.getHolder(convertView);
        PoiInfo item = getItem(position);
        holder.tv_addr_name.setText(item.name);
        holder.tv_addr.setText(item.address);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_addr_name;
        TextView tv_addr;

        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        public ViewHolder(View view) {
            tv_addr_name = (TextView) view.findViewById(R.id.tv_addr_name);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        }
    }
}
