/*
 * Backs the list of map search results in ChooseMapAddressActivity, showing each PoiInfo's name
 * and address next to a marker image. One position, held in notifyTip, is treated as selected.
 * That row gets the selected marker and a visible confirm view, and every other row hides the
 * confirm view. Tapping the confirm view either returns the chosen place to the activity's caller
 * as its result, or opens an address-editing page, depending on flags read from the activity.
 */
package com.selveno.fastdoor.module.order.actb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.fragment.EditAddressFragment;

import java.util.List;

public class PoiAdapterOld extends ArrayAdapter<PoiInfo> {
    /**
     * 原数据列表
     */
    List<PoiInfo> mList;
    /**
     * 布局加载
     */
    LayoutInflater mInflater;
    /**
     * Position of the selected row. The constructor sets it to -1, which matches no row because
     * positions start at 0.
     */
    int notifyTip;

    /**
     * Only stores the position. Rows change when the list view next redraws, and this setter does
     * not request that.
     */
    public void setNotifyTip(int notifyTip) {
        this.notifyTip = notifyTip;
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
        // The row position doubles as its id, so an item's id changes if the list is reordered.
        return position;
    }

    /**
     * Takes the concrete activity rather than any Context because the click handler reads its st,
     * need_edit_detail, need_edit_phone and phone fields and starts or finishes it.
     */
    public PoiAdapterOld(ChooseMapAddressActivity context,  List<PoiInfo> mList) {
        super(context, R.layout.item_place , mList);
        this.mList = mList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyTip = -1;
        act = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // A new row is inflated and its views looked up once, then cached in the view's tag so
        // that recycled rows can skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_place, parent, false);
            holder = new MyViewHolder();
            holder.placeName = (TextView) convertView.findViewById(R.id.place_name);
            holder.placeAddree = (TextView) convertView.findViewById(R.id.place_adress);
            holder.placeSelected = (ImageView) convertView.findViewById(R.id.place_select);
            holder.tv_pub = (TextView) convertView.findViewById(R.id.tv_pub);
            holder.placeName.setText(mList.get(position).name);
            holder.placeAddree.setText(mList.get(position).address);
            holder.placeSelected.setBackgroundResource(R.drawable.dian1);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Text is set on every call because a recycled row still shows the data of the position it
        // held before.
        final PoiInfo ci = mList.get(position);
        holder.placeName.setText(ci.name);
        holder.placeAddree.setText(ci.address);
        if (notifyTip == position) {
            // One listener is built lazily and shared by every selected row. It finds its place
            // from the clicked view's tag (set below), not from a captured position.
            if (placeChosenListener == null) {
                placeChosenListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PoiInfo poiInfo = (PoiInfo) v.getTag();
                        // A place with no coordinates cannot be returned, so the user is asked to
                        // pick again and nothing else happens.
                        if (poiInfo == null || poiInfo.location == null) {
                            Tips.tipLong("请重新选择正确位置");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("lat", poiInfo.location.latitude);
                        intent.putExtra("lon", poiInfo.location.longitude);
                        intent.putExtra("addr", poiInfo.address);
                        intent.putExtra("addr_name", poiInfo.name);
                        intent.putExtra("key_poi_info", poiInfo);
                        intent.putExtra("st",act.st);
                        // When need_edit_detail is set, the place is passed on to an
                        // EditAddressFragment page under request code 17 and the activity stays
                        // open. Otherwise the intent becomes the activity's OK result and the
                        // activity closes.
                        if (act.need_edit_detail) {
                            intent.putExtra("need_edit_phone",act.need_edit_phone);
                            intent.setClass(act, NewPageActivity.class);
                            intent.putExtra("phone", act.phone);
                            intent.putExtra("intent_back", "地址补充");
                            intent.putExtra("fragmentName", EditAddressFragment.class.getName());
                            act.startActivityForResult(intent, 17);
                        } else {
                            act.setResult(ChooseMapAddressActivity.RESULT_OK, intent);
                            act.finish();
                        }
                    }
                };
            }
            // The tag is set on the confirm view before it can be clicked, because the shared
            // listener reads the PoiInfo from it.
            holder.tv_pub.setTag(ci);
            holder.tv_pub.setOnClickListener(placeChosenListener);
            holder.placeSelected.setBackgroundResource(R.drawable.dian2);
            holder.tv_pub.setVisibility(View.VISIBLE);
        } else {
            // Unselected rows hide the confirm view and reset the marker, undoing what a recycled,
            // previously selected row showed.
            holder.tv_pub.setVisibility(View.GONE);
            holder.placeSelected.setBackgroundResource(R.drawable.dian1);
        }
        return convertView;
    }

    private ChooseMapAddressActivity act;

    private View.OnClickListener placeChosenListener;

    private class MyViewHolder {
        TextView placeName, placeAddree, tv_pub;
        ImageView placeSelected;
    }

}
