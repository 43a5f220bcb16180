/*
 * Shows the order remark as a tappable text view. Once activated has supplied a hosting fragment,
 * a tap opens an edit page that starts from the current text, and the edited text comes back
 * through onActivityResult. The host must forward its own onActivityResult calls here, because the
 * result is delivered to the fragment, not to this view.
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

public class OrderWidgetRemarkV20 extends LinearLayout implements View.OnClickListener, OrderAction {

    private TextView mTextRemark;
    /**
     * Passed to startActivityForResult and compared in onActivityResult to recognize the edit
     * page's reply.
     */
    public static final int REQUEST_CODE = 1958;
    private BaseFragment fragment;

    public OrderWidgetRemarkV20(Context context) {
        super(context);
    }

    public OrderWidgetRemarkV20(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_remark_v20, this);
        initView();
    }

    private void initView() {

        mTextRemark = (TextView) this.findViewById(R.id.tv_remark);
        mTextRemark.setOnClickListener(this);
    }


    /**
     * A null argument is ignored, so any previously stored fragment stays in use.
     */
    public void activated(BaseFragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    /**
     * 获取备注
     */
    public String getRemark() {
        return mTextRemark.getText().toString();
    }

    /**
     * set remark content
     *
     * @param remark
     */
    public void setRemark(String remark) {
        // Null or empty input leaves the shown text unchanged, so this cannot clear a remark.
        if (!TextUtils.isEmpty(remark)) {
            mTextRemark.setText(remark);
        }

    }


    // 跳转至输入备注的activity
    @Override
    public void onClick(View v) {
        if (fragment != null) {
            startInputActivity();
        }
    }

    private void startInputActivity() {
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "订单备注");
        intent.putExtra("intent_right", "确定");
        intent.putExtra("intent_show_right", true);
        intent.putExtra("TAKE_TEXT", getRemark());
        intent.putExtra("fragmentName", InputRemarkFragment.class.getName());
        // Started through the fragment, so the reply reaches the fragment's onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // resultCode is not checked, so any reply that carries an Intent replaces the text.
            if (data != null) {
                String remarkText = data.getStringExtra("result_text");
                mTextRemark.setText(remarkText);
            }
        }
    }

}
