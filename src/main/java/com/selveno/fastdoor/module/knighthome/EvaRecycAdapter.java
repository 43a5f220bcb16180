/*
 * Binds each evaluation record to a row of the layout the fragment passes in, showing the
 * commenter's name, optional text and a star rating taken from the score.
 */
package com.selveno.fastdoor.module.knighthome;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.views.MyRatingBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class EvaRecycAdapter extends CommonAdapter<EvaListBean.DataBean.RecordsBean> {
    public EvaRecycAdapter(Context context, int layoutId, List<EvaListBean.DataBean.RecordsBean> records) {
        super(context, layoutId, records);
    }

    @Override
    protected void convert(ViewHolder holder, EvaListBean.DataBean.RecordsBean recordsBean, int position) {
        // A null entry gets no binding. The detail view is hidden when the content is null or
        // empty, so a record with only a score shows just the name and stars.
        if (recordsBean != null) {
            holder.setText(R.id.tv_eva_name, recordsBean.getName());
            holder.setVisible(R.id.tv_eva_detail,!TextUtils.isEmpty(recordsBean.getContent()));
            holder.setText(R.id.tv_eva_detail, recordsBean.getContent());
            MyRatingBar rateBar = holder.getView(R.id.rc_eva_rate);
            rateBar.setRating(recordsBean.getScore());
        }

    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
    }

}
