/*
 * Wraps a popup that holds a vertical list of address history entries and reports the entry a user
 * taps. The list and its adapter are built once, in the constructor. updateAddress then supplies
 * the entries, which are kept both in the adapter and in addressList so that a tapped position can
 * be mapped back to its bean. show anchors the popup to a view, and isShowing and dismiss do
 * nothing harmful when popup is null.
 */
package com.selveno.fastdoor.views.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.common.utils.DipUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.widget.popup.KfwPopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SearchAddressPopup {
    View rootView;
    KfwPopup popup;
    RecyclerView recyclerView;
    Context context;
    AddressInfoAdapter adapter;
    OnItemClickListener listener;
    List<AddressHistoryBean> addressList;

    public SearchAddressPopup(Context context) {
        this.context = context;
        initPopUp(context);
    }

    private void initPopUp(Context context) {
        popup = new KfwPopup(context, 0);
        // The content view has to exist before it is handed to the popup, so the list is built
        // here during construction.
        View view = getContentView(context);
        popup.setContentView(view);

    }

    public interface OnItemClickListener {
        void onItemClick(AddressHistoryBean info);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private View getContentView(Context context) {
        rootView = View.inflate(context, R.layout.layout_pop_addr_search, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AddressInfoAdapter();
        recyclerView.setAdapter(adapter);
        // Looks the tapped position up in addressList rather than in the adapter; both hold the
        // list given to updateAddress. Nothing is reported before that call or for a null bean.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AddressHistoryBean info = null;
            if (addressList != null) {
                info = addressList.get(position);
            }
            if (listener != null && info != null) {
                listener.onItemClick(info);
            }
        });
        return rootView;
    }

    static class AddressInfoAdapter extends BaseQuickAdapter<AddressHistoryBean, AddressViewHolder> {


        public AddressInfoAdapter() {
            super(R.layout.adapter_addresses);
        }


        @Override
        protected void convert(AddressViewHolder holder, AddressHistoryBean item) {
            // Title and address are joined with a comma, e.g. title "A" and address "B" give
            // "A,B"; an empty address leaves the title alone.
            String addressName = item.getTitle();
            String addressStr = item.getAddress();
            if (!TextUtils.isEmpty(addressStr)) {
                addressName = addressName + "," + addressStr;
            }
            holder.setText(R.id.tv_addr_name, addressName);
            String city = item.getArea();
            if (TextUtils.isEmpty(city)) {
                holder.setVisible(R.id.tv_addr, false);
            } else {
                holder.setVisible(R.id.tv_addr, true);
                holder.setText(R.id.tv_addr, city);
            }
            // A null part counts as an empty string, so the row is hidden only when both parts
            // are empty.
            String phone = (item.getName() == null ? "" : item.getName())
                    + (item.getMobile() == null ? "" : item.getMobile());
            // The joined name and mobile are trimmed only for display; the emptiness check uses
            // the untrimmed string.
            if (TextUtils.isEmpty(phone)) {
                holder.setVisible(R.id.tv_addr_phone, false);
            } else {
                holder.setVisible(R.id.tv_addr_phone, true);
                holder.setText(R.id.tv_addr_phone, phone.trim());
            }
            // The first two rows by layout position are tagged as common-use. Every other row
            // hides the tag explicitly, because holders are reused between positions.
            if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == 1) {
                holder.setVisible(R.id.tag_common_use, true);
            } else {
                holder.setGone(R.id.tag_common_use, true);
            }

        }
    }

    static class AddressViewHolder extends BaseViewHolder {
        public AddressViewHolder(View view) {
            super(view);
        }
    }

    public void updateAddress(List<AddressHistoryBean> infoList) {
        this.addressList = infoList;
        adapter.setNewData(infoList);
        // If infoList is null, size() throws inside this try, and the catch leaves rootView's
        // previous layout params in place.
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One entry or none keeps WRAP_CONTENT. Two or more fix the height at 200dp, e.g.
            // three entries still share a 200dp box.
            if (infoList.size() > 1) {
                params.height = DipUtils.dip2px(context, 200f);
            }
            rootView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void show(View targetView) {
        // The animation style is set again before every show.
        popup.setAnimStyle(3);
        popup.show(targetView);
    }
}
