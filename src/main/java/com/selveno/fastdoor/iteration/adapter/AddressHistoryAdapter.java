/*
 * Shows a list of AddressHistoryBean rows in the adapter_addresses layout and turns taps on each
 * row's collect checkbox into address-book requests through NetApi. getView reuses recycled views
 * through ViewHolder.getHolder and fills in the title, area and phone. When setShowCollect(true)
 * has been called, it shows the checkbox, checked for any bean whose address_id is above zero. A
 * check sends the bean's fields to addAddress, which writes the returned id back into that same
 * bean. An uncheck passes the stored id to deleteAddress. setShowCollect does not refresh the list
 * by itself, while setDataList calls notifyDataSetChanged.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.HashMap;
import java.util.List;

public class AddressHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<AddressHistoryBean> dataList;
    private boolean isShowCollect;  // 是否显示收藏的checkbox.
    private int defAddrId = -1;     // 默认地址的id

    public AddressHistoryAdapter(Context context, List<AddressHistoryBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public AddressHistoryAdapter(Context context, List<AddressHistoryBean> dataList, int defAddrId) {
        this.context = context;
        this.dataList = dataList;
        this.defAddrId = defAddrId;
    }

    public void setDataList(List<AddressHistoryBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setShowCollect(boolean showCollect) {
        isShowCollect = showCollect;
    }

    public void setDefAddrId(int defAddrId) {
        this.defAddrId = defAddrId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives. getItem
        // has no such guard and needs a non-null list.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public AddressHistoryBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever setDataList swaps in a list with a
        // different order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated without a parent, so root layout params in adapter_addresses
            // are not applied; later calls reuse this view.
            convertView = View.inflate(context, R.layout.adapter_addresses, null);
        }
        // The holder is stored in the view's tag, so findViewById runs once per inflated view
        // rather than once per bind.
        final ViewHolder holder = ViewHolder.getHolder(convertView);
        final AddressHistoryBean data = getItem(position);
        holder.tv_addr_name.setText(data.getTitle() + " " + data.getAddress());
        holder.tv_addr.setText(data.getArea());
        String phone = data.getMobile();
        // Both branches set visibility because a recycled view may still be hidden from a row that
        // had no phone.
        if (TextUtils.isEmpty(phone)) {
            holder.tv_addr_phone.setVisibility(View.GONE);
        } else {
            holder.tv_addr_phone.setVisibility(View.VISIBLE);
            holder.tv_addr_phone.setText(phone);
        }
        if (isShowCollect) {
            holder.cb_collect.setVisibility(View.VISIBLE);
            // Detach the old listener before restoring this row's state, so the reset sends nothing.
            holder.cb_collect.setOnCheckedChangeListener(null);
            // The box is checked only for saved addresses: address_id 57 shows checked, while 0 or
            // -1 shows unchecked.
            holder.cb_collect.setChecked(data.getAddress_id() > 0);
            holder.cb_collect.setTag(position);
            holder.cb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener acts only while the checkbox tag still holds the position this
                    // listener was created for.
                    if (((int) holder.cb_collect.getTag()) == position) {
                        if (isChecked) {
                            // Checking posts the whole bean, and unchecking deletes by its id, so
                            // the same bean object links both requests.
                            addAddress(data);
                        } else {
                            deleteAddress(data.getAddress_id());
                        }
                    }
                }
            });
        }
        return convertView;
    }

    // 将指定地址添加到常用地址
    private void addAddress(final AddressHistoryBean addressInfo) {
        // A null bean shows a long tip and sends no request.
        if (addressInfo == null) {
            Tips.tipLong("地址无效");
            return;
        }
        // Nine fields of the bean go to the server under the same key names.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("province", addressInfo.getProvince());
        map.put("city", addressInfo.getCity());
        map.put("district", addressInfo.getDistrict());
        map.put("title", addressInfo.getTitle());
        map.put("area", addressInfo.getArea());
        map.put("address", addressInfo.getAddress());
        map.put("latitude", addressInfo.getLatitude());
        map.put("longitude", addressInfo.getLongitude());
        map.put("mobile", addressInfo.getMobile());
        NetApi.addAddress(map, new BaseFDHandler<SimpleResultBean>(context) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                Tips.tipShort("此地址已添加到您的地址簿");
                // Storing the server id in the bean makes a later uncheck of this row call
                // deleteAddress with that id instead of the old zero.
                addressInfo.setAddress_id(response.getData().getAddress_id());
            }
        });
    }

    // 将指定地址从常用地址剔除
    private void deleteAddress(int addressId) {
        // An id of zero or below means the address was never saved, so no request is sent.
        if (addressId <= 0)
            return;
        NetApi.deleteAddress(addressId, new BaseFDHandler<SimpleResultBean>(context) {
            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("取消收藏地址成功");
            }
        });
    }

    private static class ViewHolder {
        TextView tv_addr_name;
        TextView tv_addr;
        TextView tv_addr_phone;
        ImageView iv_addr_duigou;
        CheckBox cb_collect;

        public ViewHolder(View view) {
            tv_addr_name = (TextView) view.findViewById(R.id.tv_addr_name);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_addr_phone = (TextView) view.findViewById(R.id.tv_addr_phone);
            iv_addr_duigou = (ImageView) view.findViewById(R.id.iv_addr_duigou);
            cb_collect = (CheckBox) view.findViewById(R.id.cb_collect);
        }

        public static ViewHolder getHolder(View view) {
            // Returns the holder cached in the tag, or creates one and caches it on the first bind
            // of a newly inflated view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
