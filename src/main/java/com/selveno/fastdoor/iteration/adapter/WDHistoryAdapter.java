/*
 * Feeds a two-level expandable list from a list of DataDataEntity records: each record is one
 * group, and its getHistory() list supplies that group's children. Group rows show the record's
 * getVal() text. Child rows show a history entry's date, its status in the entry's own colour, its
 * amount, and a line image that depends on the status. Rows are inflated only when the list passes
 * no recycled view, and a holder kept in the view's tag caches the subviews so later binds skip
 * findViewById.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.GetWDHistoryBean;

import java.util.List;

public class WDHistoryAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Stored as passed, not copied; every group and child lookup reads this list at the moment of
     * the call.
     */
    private List<GetWDHistoryBean.DataDataEntity> dataList;

    public WDHistoryAdapter(Context context, List<GetWDHistoryBean.DataDataEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getHistory().size();
    }

    @Override
    public GetWDHistoryBean.DataDataEntity getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public GetWDHistoryBean.HistoryEntity getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getHistory().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds() returns false, so an id names a slot, not a
     * particular record.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_wd_history, null);
        }
        GroupViewHolder.getHolder(convertView).tvVal.setText(getGroup(groupPosition).getVal());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_wd_history_item, null);
        }
        ChildViewHolder holder = ChildViewHolder.getHolder(convertView);
        GetWDHistoryBean.HistoryEntity child = getChild(groupPosition, childPosition);

        // tvTitle receives the date, and tvDate receives the status text and its colour.
        holder.tvTitle.setText(child.getDate());
        holder.tvDate.setText(child.getW_status());
        // Color.parseColor needs text such as "#FF3300" or a known colour name; malformed text
        // throws IllegalArgumentException and the row is not bound.
        holder.tvDate.setTextColor(Color.parseColor(child.getColor()));
        holder.tvIncomeDay.setText(child.getAmount());
        // Both branches set the visibility because a recycled row keeps whatever state its
        // previous entry left. The image shows only when the status equals the literal "取消".
        // INVISIBLE keeps the image's space in the row.
        if ("取消".equals(child.getW_status())) {
            holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView tvVal;

        GroupViewHolder(View convertView) {
            this.tvVal = (TextView) convertView.findViewById(R.id.tv_val);
        }

        /**
         * Returns the holder cached in the view's tag, creating and attaching one on first use; a
         * group row's tag must hold nothing else, or the cast fails.
         */
        public static GroupViewHolder getHolder(View convertView) {
            GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

    private static class ChildViewHolder {

        TextView tvTitle;
        TextView tvDate;
        TextView tvIncomeDay;
        ImageView ivLine;

        public ChildViewHolder(View convertView) {
            this.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            this.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            this.tvIncomeDay = (TextView) convertView.findViewById(R.id.tv_income_day);
            this.ivLine = (ImageView) convertView.findViewById(R.id.iv_line);
        }

        /**
         * Uses the same tag-caching scheme as GroupViewHolder.getHolder, here for the four
         * child-row subviews.
         */
        public static ChildViewHolder getHolder(View convertView) {
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

    }

}
