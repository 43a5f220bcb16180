/*
 * Fills each bill row of adapter_order_history_item from a BillHistoryBean.BillData through
 * BaseQuickAdapter's convert callback, which the library calls once per bound row.
 */
package com.selveno.fastdoor.iteration.adapter;

import android.text.TextUtils;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.bean.BillHistoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 账单适配器
 */
public class BillHistoryAdapter extends BaseQuickAdapter<BillHistoryBean.BillData ,BaseViewHolder>{
    public BillHistoryAdapter() {
        super(R.layout.adapter_order_history_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BillHistoryBean.BillData billData) {
        //编号
        if (TextUtils.isEmpty(billData.serial_number)) {
            // Both branches set the gone state, because a recycled row may still have this view
            // hidden or shown from a previous bill.
            baseViewHolder.setGone(R.id.tv_order_serial, true);
        } else {
            baseViewHolder.setGone(R.id.tv_order_serial, false);
            baseViewHolder.setText(R.id.tv_order_serial, billData.serial_number);
        }
        //订单号
        baseViewHolder.setText(R.id.tv_title_order_id,"订单号："+billData.order_id);

        baseViewHolder.setText(R.id.tv_finish_time , billData.create_time);
        //配送详情
        baseViewHolder.setText(R.id.tv_order_info,billData.sender_addr);
        baseViewHolder.setText(R.id.tv_delivery_addr,billData.delivery_addr);

        baseViewHolder.setText(R.id.tv_ship_expense,billData.ship_expense);
        baseViewHolder.setText(R.id.tv_pay_type, billData.pay_type);

        baseViewHolder.setText(R.id.tv_order_status, billData.status_desc);

        // The sender and receiver lines are hidden when their name is null or empty, and otherwise
        // shown with a label prefix.
        if (TextUtils.isEmpty(billData.sender_name)) {
            baseViewHolder.setGone(R.id.tv_order_sender ,true);
        }else {
            baseViewHolder.setGone(R.id.tv_order_sender ,false);
            baseViewHolder.setText(R.id.tv_order_sender, "发货人："+billData.sender_name);
        }

        if (TextUtils.isEmpty(billData.receiver_name)) {
            baseViewHolder.setGone(R.id.tv_order_receiver ,true);
        }else {
            baseViewHolder.setGone(R.id.tv_order_receiver ,false);
            baseViewHolder.setText(R.id.tv_order_receiver, "收货人："+billData.receiver_name);
        }
        // The remark and courier lines are always shown with their label, even when the value is
        // empty.
        baseViewHolder.setText(R.id.tv_order_comment, "备注："+billData.extend_info);
        baseViewHolder.setText(R.id.tv_order_knight,"骑士："+ billData.courier_name);
    }
}
