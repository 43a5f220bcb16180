/*
 * Shows an order id, a bar-code button, a phone line and a vertical timeline list of process
 * steps. Both buttons start disabled until activated() receives a non-null Activity, which is also
 * the context later used for dialing. setOrderId stores the id that both gates and feeds the
 * bar-code dialog. setTimeShaftList binds the step list through a TimeShaftAdapter.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.BarCodeDialog;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.iteration.adapter.TimeShaftAdapter;
import com.selveno.fastdoor.iteration.bean.DrdOrderDetailResponse;
import com.selveno.fastdoor.iteration.util.FdUtils;

import java.util.List;

public class OrderDetailDrdTimeshaftLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTvOrderId,mTvShowBarcode;
    private RecyclerView mRecyclerView;
    private TextView mTvPhone;
    private TimeShaftAdapter adapter;

    private Activity activity;
    private BarCodeDialog barCodeDialog;

    public OrderDetailDrdTimeshaftLayout(Context context) {
        super(context);
    }

    public OrderDetailDrdTimeshaftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_drd_timeshaft, this);
        initView();
    }

    private void initView() {
        mTvOrderId = (TextView) findViewById(R.id.tv_order_id);
        mTvShowBarcode = (TextView) findViewById(R.id.tv_show_barcode);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_time_shaft);
        // Nested scrolling is turned off so the list moves with its scrolling parent instead of
        // scrolling on its own.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvShowBarcode.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);

        setViewEnable(false);
    }

    /**
     * A null activity is ignored, which leaves both buttons disabled and the stored activity
     * unchanged.
     */
    public void activated(Activity activity){
        if (activity != null) {
            this.activity = activity;
            setViewEnable(true);
        }
    }

    private void setViewEnable(boolean enable){
        mTvShowBarcode.setEnabled(enable);
        mTvPhone.setEnabled(enable);
    }

    String orderId;

    /**
     * An empty or null id still shows the label prefix on its own, and a bar-code tap then does
     * nothing.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        mTvOrderId.setText(!TextUtils.isEmpty(orderId) ? "订单号：" + orderId : "订单号：");
    }

    /**
     * Each call builds a new adapter and swaps it in, rather than updating the existing one.
     */
    public void setTimeShaftList(List<DrdOrderDetailResponse.DataBeanX.DataBean.ProcessBean> datas) {
        adapter = new TimeShaftAdapter(getContext(), R.layout.item_drd_time_shaft, datas);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_show_barcode){
            if (!TextUtils.isEmpty(orderId)){
                showBarCodeDialog();
            }
        }else if (v.getId() == R.id.tv_phone){
            FdUtils.call(activity, mTvPhone.getText().toString());
        }
    }

    /**
     * The dialog and its barcode are built only once, from orderId at the first tap, and the same
     * dialog is shown again on later taps.
     */
    private void showBarCodeDialog(){
        if (barCodeDialog == null){
            barCodeDialog = new DialogManager().buildBarCodeDialog(getContext());
            barCodeDialog.createBarcode(orderId);
        }
        barCodeDialog.show();
    }
}
