/*
 * Shows GetAddressListBean.AddressEntity rows in the adapter_addresses layout. Each row can carry
 * green default and certified tags, a collect checkbox, an edit icon, a bottom line and a tick for
 * the chosen address. The two-argument constructor scans the list once to set flag, and getView
 * uses flag to pick how the title is built. Checkbox taps go through addAddress and deleteAddress,
 * which call NetApi and report success with a short tip. addAddress also writes the new id back
 * into the entity. The setShow setters and setDefAddrId only take effect on the next getView,
 * while setDataList refreshes at once.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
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
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.util.HashMap;
import java.util.List;

public class AddressesAdapter extends BaseAdapter {

    private Context context;
    private List<GetAddressListBean.AddressEntity> dataList;
    private int defAddrId = -1; // 默认地址id
    private boolean isShowCollect;  // 是否显示收藏的checkbox.
    private boolean isShowEdit; // 是否显示编辑按钮
    private boolean isShowBottomLine = false;   // 是否显示底部的横线
    /**
     * Set to true by the two-argument constructor when any entry has default_flag 1. setDataList
     * and the three-argument constructor leave it unchanged.
     */
    private boolean flag;

    public AddressesAdapter(Context context, List<GetAddressListBean.AddressEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        // The list must be non-null here, because it is iterated directly. The loop stops at the
        // first entry with default_flag 1.
        for(GetAddressListBean.AddressEntity bean : dataList){
            if(bean.getDefault_flag() == 1){
                flag = true;
                break;
            }
        }
    }

    public AddressesAdapter(Context context, List<GetAddressListBean.AddressEntity> dataList, int defAddrId) {
        this.context = context;
        this.dataList = dataList;
        this.defAddrId = defAddrId;
    }

    public void setDataList(List<GetAddressListBean.AddressEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setDefAddrId(int defAddrId) {
        this.defAddrId = defAddrId;
    }

    public void setShowCollect(boolean showCollect) {
        isShowCollect = showCollect;
    }

    public void setShowEdit(boolean showEdit) {
            isShowEdit = showEdit;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        isShowBottomLine = showBottomLine;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, but getItem still needs a non-null list.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public GetAddressListBean.AddressEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout params from
            // adapter_addresses for the recycled row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_addresses, parent, false);
        }
        final ViewHolder holder = ViewHolder.getHolder(convertView);
        final GetAddressListBean.AddressEntity data = getItem(position);

        // When flag is set, the tags depend on each entry: default_flag 1 with address_type 1 gets
        // both the default and certified tags, default_flag 1 alone gets only the default tag, and
        // address_type 1 alone gets only the certified tag. Each tag is rendered in green #4EB97B
        // through Html.fromHtml, and the title and address follow as plain text.
        if(flag){
            if(data.getDefault_flag()==1){
                if (data.getAddress_type() == 1) {
                    Spanned title = Html.fromHtml("<font color=\"#4EB97B\">[默认]</font>" + "<font color=\"#4EB97B\">[认证]</font>" + data.getTitle() + " " + data.getAddress());
                    holder.tv_addr_name.setText(title);
                }else{
                    Spanned title = Html.fromHtml("<font color=\"#4EB97B\">[默认]</font>" + data.getTitle() + " " + data.getAddress());
                    holder.tv_addr_name.setText(title);
                }
            }else{
                if (data.getAddress_type() == 1) {
                    Spanned title = Html.fromHtml("<font color=\"#4EB97B\">[认证]</font>" + data.getTitle() + " " + data.getAddress());
                    holder.tv_addr_name.setText(title);
                }else{
                    holder.tv_addr_name.setText(data.getTitle() + " " + data.getAddress());
                }
            }
        }else {
            if (data.getAddress_type() == 1) {
                Spanned title = Html.fromHtml("<font color=\"#4EB97B\">[默认]</font>" + "<font color=\"#4EB97B\">[认证]</font>" + data.getTitle() + " " + data.getAddress());
                holder.tv_addr_name.setText(title);
            }else{
                holder.tv_addr_name.setText(data.getTitle() + " " + data.getAddress());
            }
        }

        // Addresses with address_type 1 never get a collect checkbox. Hiding it in the else branch
        // matters because the row view may be recycled from one that showed it.
        if (isShowCollect && data.getAddress_type() != 1) {
            holder.cb_collect.setVisibility(View.VISIBLE);
            holder.cb_collect.setTag(position);
            // Checked means saved: an entity with address_id 12 shows checked, while one with 0
            // shows unchecked.
            holder.cb_collect.setChecked(data.getAddress_id() <=0 ? false : true);
            // The previous bind's listener is still attached while setChecked runs above. It
            // returns early because that change is not a press, so only a real tap reaches the
            // requests.
            holder.cb_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!buttonView.isPressed()){
                        return;
                    }
                    // The tag check limits the action to the position this listener was bound for.
                    if (((int) holder.cb_collect.getTag()) == position) {
                        if (isChecked) {
                            addAddress(data);
                        } else {
                            deleteAddress(data.getAddress_id());
                        }
                    }
                }
            });
        } else {
            holder.cb_collect.setVisibility(View.GONE);
        }
        // Each visibility is set on every bind, so a recycled view never keeps a state from a
        // previous row.
        holder.line_bottom.setVisibility(isShowBottomLine ? View.VISIBLE : View.GONE);
        holder.iv_addr_edit.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
        // The tick shows only on the entry whose id equals defAddrId. With the default of -1, no
        // saved entry matches, so no tick is shown.
        holder.iv_addr_duigou.setVisibility(defAddrId != data.getAddress_id() ? View.GONE : View.VISIBLE);
        holder.tv_addr.setText(data.getArea());
        // The mobile text is set as is; unlike the name, it is never hidden.
        holder.tv_addr_phone.setText(data.getMobile());
        return convertView;
    }

    // 将指定地址添加到常用地址
    private void addAddress(final GetAddressListBean.AddressEntity addressInfo) {
        // A null entity gives a long tip and no request.
        if (addressInfo == null) {
            Tips.tipLong("地址无效");
            return;
        }
        // The nine location and contact fields are sent under the same key names as their getters.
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
                // deleteAddress ignores ids of 0 or below, so the new id is kept for an uncheck.
                addressInfo.setAddress_id(response.getData().getAddress_id());
            }
        });
    }

    // 将指定地址从常用地址剔除
    private void deleteAddress(int addressId) {
        // Only ids above zero refer to a saved address, so an unsaved one sends nothing.
        if (addressId <= 0)
            return;
        NetApi.deleteAddress(addressId, new BaseFDHandler<SimpleResultBean>(context) {
            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                // Success only shows a tip and leaves the entity's address_id as it was.
                Tips.tipShort("取消收藏地址成功");
            }
        });
    }

    /**
     * Holds the row's views so each recycled view is looked up once. It includes the edit icon and
     * bottom line that this adapter toggles.
     */
    private static class ViewHolder {
        TextView tv_addr_name;
        TextView tv_addr;
        TextView tv_addr_phone;
        ImageView iv_addr_duigou;
        ImageView iv_addr_edit;
        CheckBox cb_collect;
        View line_bottom;

        public ViewHolder(View view) {
            tv_addr_name = (TextView) view.findViewById(R.id.tv_addr_name);
            tv_addr = (TextView) view.findViewById(R.id.tv_addr);
            tv_addr_phone = (TextView) view.findViewById(R.id.tv_addr_phone);
            iv_addr_duigou = (ImageView) view.findViewById(R.id.iv_addr_duigou);
            iv_addr_edit = (ImageView) view.findViewById(R.id.iv_addr_edit);
            cb_collect = (CheckBox) view.findViewById(R.id.cb_collect);
            line_bottom = view.findViewById(R.id.line_bottom);
        }

        /**
         * The first getView on a new view creates the holder and stores it in the tag, and later
         * binds read it back.
         */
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
