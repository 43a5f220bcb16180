/*
 * Shows an order remark label that, once a host fragment is supplied through activated, opens an
 * input page prefilled with the current text. The edited text comes back only when the host
 * forwards its result to onActivityResult, which writes the "result_text" extra into the label.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.fragment.pushorder.InputRemarkFragment;

public class OrderWidgetRemark extends LinearLayout implements View.OnClickListener, OrderAction {
    public static final int REQUEST_CODE = 1958;
    private BaseFragment fragment;
    private TextView mTextRemark;

    public OrderWidgetRemark(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds mTextRemark.
     */
    public OrderWidgetRemark(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_remark, this);
        initView();
    }

    private void initView() {
        this.mTextRemark = (TextView) findViewById(R.id.tv_remark);
        this.mTextRemark.setOnClickListener(this);
    }

    public void activated(BaseFragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    /**
     * Returns whatever the label currently shows, layout default included.
     */
    public String getRemark() {
        return this.mTextRemark.getText().toString();
    }

    public void setRemark(String remark) {
        // An empty remark is ignored and the current text stays.
        if (!TextUtils.isEmpty(remark)) {
            this.mTextRemark.setText(remark);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before activated has supplied a fragment open nothing.
        if (this.fragment != null) {
            startInputActivity();
        }
    }

    private void startInputActivity() {
        Intent it = new Intent(this.fragment.getActivity(), NewPageActivity.class);
        it.putExtra("intent_back", "订单备注");
        it.putExtra("intent_right", "确定");
        it.putExtra("intent_show_right", true);
        it.putExtra("TAKE_TEXT", getRemark());
        it.putExtra("fragmentName", InputRemarkFragment.class.getName());
        this.fragment.startActivityForResult(it, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null data with this request code replaces the label
        // text.
        if (requestCode == REQUEST_CODE && data != null) {
            String result = data.getStringExtra("result_text");
            this.mTextRemark.setText(result);
        }
    }
}
