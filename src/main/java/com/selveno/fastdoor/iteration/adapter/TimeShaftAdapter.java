/*
 * Renders an order's progress timeline in a RecyclerView through CommonAdapter, one row per
 * ProcessBean showing status, time and optional detail. status_flag picks the step icon and text
 * colour, and the connector line is hidden on the last row. A number wrapped in 【】 in the detail
 * is underlined and makes the detail text dial that number through FdUtils.call, after isNumeric
 * checks it.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.DrdOrderDetailResponse;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TimeShaftAdapter extends CommonAdapter<DrdOrderDetailResponse.DataBeanX.DataBean.ProcessBean> {
    public TimeShaftAdapter(Context context, int layoutId, List<DrdOrderDetailResponse.DataBeanX.DataBean.ProcessBean> dataLists) {
        super(context, layoutId, dataLists);
    }

    @Override
    protected void convert(ViewHolder holder, DrdOrderDetailResponse.DataBeanX.DataBean.ProcessBean dataList, int position) {
        holder.setText(R.id.tv_status, dataList.getStatus());
        holder.setText(R.id.tv_time, dataList.getTime());
        holder.setText(R.id.tv_detail, dataList.getInfo());
        // The detail view is hidden when info is null or empty.
        holder.setVisible(R.id.tv_detail, !TextUtils.isEmpty(dataList.getInfo()));
        // Hides the connector only below the final step.
        holder.setVisible(R.id.line, position < mDatas.size() - 1);

        // Flags 2 and 1 both use green text but different icons; any other value falls through to
        // the grey style.
        switch (dataList.getStatus_flag()) {
            case 2:
                holder.setImageResource(R.id.img_step, R.drawable.icon_drd_timeshaft_suc);
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff4EB97B"));
                holder.setTextColor(R.id.tv_time, Color.parseColor("#ff4EB97B"));
                holder.setTextColor(R.id.tv_detail, Color.parseColor("#ff4EB97B"));
                break;
            case 1:
                holder.setImageResource(R.id.img_step, R.drawable.icon_drd_timeshaft_green);
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff4EB97B"));
                holder.setTextColor(R.id.tv_time, Color.parseColor("#ff4EB97B"));
                holder.setTextColor(R.id.tv_detail, Color.parseColor("#ff4EB97B"));
                break;
            default:
                holder.setImageResource(R.id.img_step, R.drawable.icon_drd_timeshaft_gray);
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff494949"));
                holder.setTextColor(R.id.tv_time, Color.parseColor("#ff494949"));
                holder.setTextColor(R.id.tv_detail, Color.parseColor("#ff494949"));
                break;
        }

        TextView tvDetail = holder.getView(R.id.tv_detail);
        // Clears a listener left on a recycled row, so only rows with a valid number dial.
        tvDetail.setOnClickListener(null);
        String info = dataList.getInfo();
        // A number inside 【】 is shown as a callable phone link
        if (info != null && info.contains("【") && info.contains("】")) {
            // Uses the last pair of brackets. Example: "Call 【123】 now" gives start 6, end 9 and
            // phone "123"; phoneFormat becomes "Call 123 now", and the span covers index 5 to the
            // end, that is "123 now".
            int start = info.lastIndexOf("【") + 1;
            int end = info.lastIndexOf("】");
            String phone = info.substring(start, end);
            // An empty or non-digit number leaves the plain text already set and no click
            // listener.
            if (TextUtils.isEmpty(phone)||!isNumeric(phone)) {
                return;
            }
            // replace removes the brackets from every occurrence of the bracketed number, not only
            // the last one.
            String phoneFormat = info.replace("【" + phone + "】", phone);
            SpannableString spannableString = new SpannableString(phoneFormat);
            // The span only styles the text and its onClick is empty. Dialing comes from the view
            // listener set below, so a tap anywhere on the detail dials.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#ff4EB97B"));
                    ds.setUnderlineText(true);
                }
            };
            int spanStart = start - 1;
            int spanEnd = phoneFormat.length();
            int spanFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            spannableString.setSpan(clickableSpan, spanStart, spanEnd, spanFlag);
            tvDetail.setText(spannableString);

            holder.setOnClickListener(R.id.tv_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FdUtils.call(mContext, phone);
                }
            });
        }
    }
    /**
     * Scans from the last character back, returning false at the first non-digit and true once the
     * index passes 0, so an empty string counts as numeric. Character.isDigit also accepts
     * non-ASCII Unicode digits.
     */
    public static boolean isNumeric(String str){
        int i = str.length();
        do {
            if (--i >= 0) {
                if (!Character.isDigit(str.charAt(i)))
                    return false;
            } else {
                return true;
            }
        } while(true);
    }
    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        // Delegates to the parent without adding anything.
        super.onViewHolderCreated(holder, itemView);
    }
}
