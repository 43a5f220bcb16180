/*
 * Binds wallet records to rows showing title, time and amount, and passes a tapped row's record
 * and position to the listener. It also keeps an isLoadAll flag that the host sets and reads back
 * to decide on paging; the adapter itself never acts on it.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.IncomeHistoryResponse;

import java.util.List;

/**
 * Wallet records of one month: what, when and how much. A tap hands the record to the listener,
 * which opens its detail.
 */
public class IncomeHistoryNewAdapter extends RecyclerView.Adapter<IncomeHistoryNewAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so pages the host adds to it appear after it notifies the adapter.
     */
    private List<IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean> dataList;
    /**
     * Set by the host when a page came back empty, so scrolling stops asking for more.
     */
    private boolean isLoadAll;
    private onItemClickedListener onItemClickedListener;

    public IncomeHistoryNewAdapter(Context context, List<IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /**
     * Set by the host when a page comes back empty.
     */
    public void setIsLoadAll(boolean isLoadAll) {
        this.isLoadAll = isLoadAll;
    }

    public boolean isLoadAll() {
        return isLoadAll;
    }

    public interface onItemClickedListener {
        void onItemClicked(int position, IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean bean);
    }

    public void setOnItemClickedListener(onItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row's layout parameters
        // apply while RecyclerView still attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_income_history_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final IncomeHistoryResponse.DataBeanX.DataBean.RecordsBean bean = dataList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreate_time());
        // Concatenating with an empty string turns the amount into text; if it were passed as a
        // bare int it would hit setText's resource-ID overload.
        holder.tvAmount.setText("" + bean.getAmount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null) {
                    // The position is read at tap time, so it stays correct after rows are
                    // inserted or removed above it.
                    onItemClickedListener.onItemClicked(holder.getAdapterPosition(), bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return dataList == null ? 0 : dataList.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvAmount;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
