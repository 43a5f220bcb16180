/*
 * Shows payment channels in a list, one row per PayBean, and marks the row at currentIndex with a
 * tick image. Each bind builds the title, adding a styled remark when one exists, and loads the
 * channel icon plus an optional right-hand image from server paths built with
 * NetHelper.getFullUrl. setCurrentIndex moves the tick by redrawing all rows.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

import java.util.List;

public class PayChannelAdapter extends ArrayAdapter<GetPriceBean.DataBean.PayBean> {

    private final Context context;
    /**
     * Starts at 0, so the first channel is ticked until setCurrentIndex is called.
     */
    private int currentIndex = 0;

    public PayChannelAdapter(Context context, List<GetPriceBean.DataBean.PayBean> pay_channel) {
        super(context, R.layout.adapter_pay_channel, pay_channel);
        this.context = context;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(context, R.layout.adapter_pay_channel, null);
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GetPriceBean.DataBean.PayBean item = getItem(position);
        // With no remark the plain title is shown; otherwise the remark is appended in brackets,
        // smaller and coloured.
        if (TextUtils.isEmpty(item.getR())) {
            holder.tv_pay_title.setText(item.getT());
        } else {
            String title = item.getT();
            String remark = "  (" + item.getR() + ")";
            String color = item.getF();
            int colorint = Color.parseColor("#8a8a8a");
            // The colour comes from the item; if it is missing or cannot be parsed, the exception
            // is caught and the grey default stays.
            try {
                colorint = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpannableString spannableString = new SpannableString(title + remark);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorint);
            // Example: title "Card" with remark "fee" gives "Card  (fee)", and both spans run from
            // index 4 to 11. Only the two spaces and the bracketed remark are shrunk to 0.9 and
            // tinted.
            spannableString.setSpan(new RelativeSizeSpan(0.9f), title.length(), (title + remark).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, title.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_pay_title.setText(spannableString);
        }
        Glider.load(holder.iv_pay_icon, NetHelper.getFullUrl("/static_f/imgs/pay_icons/" + item.getI()));
        // The right image is set to GONE when absent, so it takes no room in the row.
        if (!TextUtils.isEmpty(item.getJ())) {
            holder.iv_pay_right.setVisibility(View.VISIBLE);
            Glider.load(holder.iv_pay_right,NetHelper.getFullUrl("/static_f/imgs/pay_icons/" + item.getJ()));
        } else {
            holder.iv_pay_right.setVisibility(View.GONE);
        }
        Logger.d(NetHelper.getFullUrl("/static_f/imgs/pay_icons/" + item.getI()));
        // INVISIBLE rather than GONE keeps the tick's space, so titles stay aligned whether or not
        // a row is selected.
        holder.iv_pay_duigou.setVisibility(position == currentIndex ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_pay_icon;
        TextView tv_pay_title;
        ImageView iv_pay_duigou;
        ImageView iv_pay_right;

        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        public ViewHolder(View view) {
            iv_pay_icon = (ImageView) view.findViewById(R.id.iv_pay_icon);
            tv_pay_title = (TextView) view.findViewById(R.id.tv_pay_title);
            iv_pay_duigou = (ImageView) view.findViewById(R.id.iv_pay_duigou);
            iv_pay_right = (ImageView)view.findViewById(R.id.iv_pay_right);
        }
    }
}
