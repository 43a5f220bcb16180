/*
 * Shows balance records as one flat list in which date rows, record rows and page rows are told
 * apart by fields of each record. Taps on date rows and page rows go to a listener, which changes
 * the list. The adapter keeps no expansion or paging state: style, flag and page come with the
 * data, so the host must edit dataList and notify. Amounts are converted with
 * AmountUtil.centsToYuan and get a sign that depends on the kind set with setType.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.BalanceTypeListResponse;
import com.selveno.fastdoor.util.AmountUtil;

import java.util.List;

/**
 * Balance records of one kind. Outer rows (type 0) are the totals of a date; a tap expands or
 * collapses them (style 1 = expanded). Inner rows (type 1) are the records of the expanded date,
 * and an inner row with amount -1 stands for the date's next page, loaded when tapped.
 */
public class BalanceTypeListAdapter extends RecyclerView.Adapter<BalanceTypeListAdapter.ItemViewHolder> {

    /**
     * View type constants; VIEW_MORE reuses the record layout and differs only in its texts and
     * click.
     */
    private static final int VIEW_DATE = 0;
    private static final int VIEW_RECORD = 1;
    private static final int VIEW_MORE = 2;

    private Context mContext;
    /**
     * Held by reference; the host inserts and removes rows in this list when dates expand,
     * collapse or page.
     */
    private List<BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean> dataList;
    /**
     * 1 recharge, 2 consumption, 3 refund, 4 deduction: picks the sign shown before amounts.
     */
    private int type;
    private onItemClickedListener onItemClickedListener;

    public BalanceTypeListAdapter(Context context, List<BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public interface onItemClickedListener {
        /**
         * The date row reports its current style so the host knows whether to expand it or
         * collapse it.
         */
        void onItemClicked(int position, String date, int style);

        /**
         * The date key comes from the page row's flag field and the page number from its page
         * field.
         */
        void onItemLoadMore(String date, int page);
    }

    public void setOnItemClickedListener(onItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Paging is driven by the refresh layout's load-more and the page rows, so scrolling never
     * loads by itself.
     */
    public boolean isLoadAll() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean bean = dataList.get(position);
        // Any type other than 1, including 0 or an unset value, makes a date row.
        if (bean.type != 1) {
            return VIEW_DATE;
        }
        // A type 1 record with amount -1 becomes a page row; any other amount makes an ordinary
        // record.
        return bean.amount == -1 ? VIEW_MORE : VIEW_RECORD;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only date rows have their own layout; records and page rows both inflate the record
        // layout.
        int layoutId = viewType == VIEW_DATE ? R.layout.adapter_balance_type_date : R.layout.adapter_balance_type_record;
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final BalanceTypeListResponse.DataBeanX.DataBean.RecordsBean bean = dataList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_DATE:
                holder.tvName.setText(bean.dt);
                holder.tvAmount.setText(getSign() + AmountUtil.centsToYuan(bean.amount) + "元");
                holder.tvDesc.setText(bean.style == 1 ? "收起" : "展开");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickedListener != null) {
                            // The position is read at tap time, so it stays right after rows are
                            // inserted above. It can be -1 while the list is changing its layout.
                            onItemClickedListener.onItemClicked(holder.getAdapterPosition(), bean.dt, bean.style);
                        }
                    }
                });
                break;
            case VIEW_MORE:
                holder.tvName.setText("点击加载更多");
                // Cleared because a recycled holder may still carry a record's texts.
                holder.tvDesc.setText("");
                holder.tvAmount.setText("");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickedListener != null) {
                            onItemClickedListener.onItemLoadMore(bean.flag, bean.page);
                        }
                    }
                });
                break;
            default:
                holder.tvName.setText(bean.name);
                holder.tvDesc.setText(bean.dt);
                holder.tvAmount.setText(getSign() + AmountUtil.centsToYuan(bean.amount) + "元");
                // A recycled holder may still hold a date row's or page row's listener, so record
                // rows drop it.
                holder.itemView.setOnClickListener(null);
                break;
        }
    }

    private String getSign() {
        // Kinds 2 and 4 get "-", kind 3 gets "+", and 1 or an unset 0 gets no sign.
        if (type == 2 || type == 4) {
            return "-";
        }
        return type == 3 ? "+" : "";
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDesc;
        TextView tvAmount;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
