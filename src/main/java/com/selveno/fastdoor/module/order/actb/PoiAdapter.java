/*
 * Shows a list of places in item_place rows with name and address, an optional distance in metres
 * from centerLatLng, an optional "nearest" badge on the first row, and a filled dot on the row at
 * notifyTip. When a centre is set, notifyDataSetChanged first sorts the list in place by
 * whole-metre distance and then refreshes, so any index the caller holds, such as notifyTip, now
 * points into the new order. The setters only change fields; their effect shows on the next
 * refresh.
 */
package com.selveno.fastdoor.module.order.actb;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.util.BusinessUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiAdapter extends ArrayAdapter<PoiInfo> {
    LayoutInflater mInflater;
    List<PoiInfo> mList;
    /**
     * Row index drawn as selected; -1 from the constructor means no row is selected.
     */
    int notifyTip;
    private View.OnClickListener placeChosenListener;//选择地址的监听器

    private LatLng centerLatLng; // 中心坐标
    private boolean isShowDistance; // 是否显示距离坐标
    private boolean isShowNearestIcon; // 第一条记录是否显示"最近"标识
    private Activity act;


    public void setCenterLatLng(LatLng latLng) {
        this.centerLatLng = latLng;
    }

    public void setShowDistance(boolean show) {
        this.isShowDistance = show;
    }

    public void setShowNearestIcon(boolean show) {
        this.isShowNearestIcon = show;
    }


    public void setNotifyTip(int index) {
        notifyTip = index;
    }

    public PoiAdapter(Activity context, List<PoiInfo> list) {
        // mList and the ArrayAdapter share the caller's list, so changes the caller makes appear
        // on the next refresh.
        super(context, R.layout.item_place, list);
        this.mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyTip = -1;
        act=context;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // New rows are inflated and their holder is stored as the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_place, parent, false);
            holder = new MyViewHolder();
            holder.placeName = (TextView) convertView.findViewById(R.id.place_name);
            holder.placeAddree = (TextView) convertView.findViewById(R.id.place_adress);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.placeSelected = (ImageView) convertView.findViewById(R.id.place_select);
            holder.tv_pub = (TextView) convertView.findViewById(R.id.tv_pub);
            holder.img_nearest = (ImageView) convertView.findViewById(R.id.img_nearest);

            holder.placeName.setText(mList.get(position).name);
            holder.placeAddree.setText(mList.get(position).address);
            holder.placeSelected.setBackgroundResource(R.drawable.dian1);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Text is set again on every call, because a recycled row still shows the place it was
        // last bound to.
        PoiInfo poiInfo = mList.get(position);
        holder.placeName.setText(poiInfo.name);
        holder.placeAddree.setText(poiInfo.address);


        // When distance is off, the distance view keeps whatever visibility the layout gives it.
        if (isShowDistance) {
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.tv_distance.setText(getDistance(centerLatLng, poiInfo.location));
        }

        if (isShowNearestIcon && position == 0) {
            holder.img_nearest.setVisibility(View.VISIBLE);
            holder.placeName.setTextColor(ResUtil.getColor(R.color.qf_green));
        } else {
            holder.img_nearest.setVisibility(View.INVISIBLE);
            holder.placeName.setTextColor(ResUtil.getColor(R.color.qf_49));
        }

        // The selected row gets the filled dot; every other row, recycled ones included, is reset
        // to the plain dot.
        if (notifyTip == position) {
            holder.placeSelected.setBackgroundResource(R.drawable.dian2);
            holder.tv_pub.setVisibility(View.GONE);
        } else {
            holder.tv_pub.setVisibility(View.GONE);
            holder.placeSelected.setBackgroundResource(R.drawable.dian1);
        }
        return convertView;
    }

    private String getDistance(LatLng latLng1, LatLng latLng2) {
        // DistanceUtil gives metres, formatted with no decimal places and followed by the metre
        // suffix.
        double allDistance = DistanceUtil.getDistance(latLng1, latLng2);
        String result = BusinessUtil.moneyFormat(allDistance + "", 0) + "米";
        return result;
    }

    private int getIntDistance(LatLng latLng1, LatLng latLng2) {
        double allDistance = DistanceUtil.getDistance(latLng1, latLng2);
        int result = 0;
        try {
            // Parses the formatted distance back to an int; if parsing fails, the distance counts
            // as 0.
            String distance = BusinessUtil.moneyFormat(allDistance + "", 0);
            result = Integer.parseInt(distance);
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // Without a center point the adapter refreshes the list without sorting it.
        if (centerLatLng == null) {
            super.notifyDataSetChanged();
            return;
        }

        // Only the sign of the difference is used. Example: 120 m against 85 m gives diff 35, so
        // the 85 m place sorts first.
        Collections.sort(mList, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo lhs, PoiInfo rhs) {
                int diff = getIntDistance(centerLatLng, lhs.location) - getIntDistance(centerLatLng, rhs.location);
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });
        super.notifyDataSetChanged();
    }

    private int getResult(float a, float b, float c) {
        // Returns 1 when a is at least as far from b as from c, otherwise -1. Example: a=5, b=1,
        // c=4 gives 4 - 1 = 3, so the result is 1.
        return Math.abs(a - b) - Math.abs(a - c) >= 0 ? 1 : -1;
    }

    /**
     * Holds a row's child views so a recycled row does not look them up again.
     */
    private class MyViewHolder {
        TextView placeName, placeAddree, tv_distance, tv_pub;
        ImageView placeSelected;
        ImageView img_nearest;
    }
}
