/*
 * Confirmation page shown after an order is placed. It reads the order id and fee from the intent
 * and shows the id. The fee appears inside a fixed sentence, with only the amount coloured. Every
 * exit sets a result for the caller: RESULT_OK for the back arrow or back key, RESULT_CONTINUE for
 * continue, and RESULT_DETAIL after opening DrdOrderDetailActivity for the same order.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selveno.fastdoor.R;

public class DrdOrderSucceedActivity extends AppCompatActivity {

    public static final String ORDER_ID = "order_id";
    public static final String ORDER_FEE = "order_fee";
    /**
     * These custom codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
     * tell the three exits apart.
     */
    public static final int RESULT_CONTINUE = 101;
    public static final int RESULT_DETAIL = 102;

    private ImageView mIvBack;
    private TextView mTvOrderId;
    private TextView mTvDesc;
    private TextView mTvContinue;
    private TextView mTvOrderDetail;
    private String orderId;
    private String orderFee;
    public static final String STARTTEXT = "预估费用";
    public static final String ENDTEXT = ",订单实际费用由骑士线下收取";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drd_order_succeed);
        // Extras are read before setDatas, which depends on them. When there is no intent, both
        // values stay null.
        getIntentDatas();
        initView();
        setDatas();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra(ORDER_ID);
            orderFee = intent.getStringExtra(ORDER_FEE);
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvOrderId = (TextView) findViewById(R.id.tv_order_id);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);
        mTvOrderDetail = (TextView) findViewById(R.id.tv_order_detail);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                DrdOrderSucceedActivity.this.finish();
            }
        });
        mTvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CONTINUE);
                DrdOrderSucceedActivity.this.finish();
            }
        });
        mTvOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DrdOrderSucceedActivity.this, DrdOrderDetailActivity.class);
                // The detail page is started before this one finishes, so it opens over the
                // caller, which learns of the move from RESULT_DETAIL.
                intent.putExtra(DrdOrderDetailActivity.ORDER_ID, orderId);
                startActivity(intent);
                setResult(RESULT_DETAIL);
                DrdOrderSucceedActivity.this.finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the arrow and returns RESULT_OK instead of the default canceled
        // result.
        setResult(RESULT_OK);
        DrdOrderSucceedActivity.this.finish();
    }

    private void setDatas() {
        mTvOrderId.setText(TextUtils.isEmpty(orderId) ? "" : orderId);
        SpannableString spanString = new SpannableString(STARTTEXT+orderFee+"元" + ENDTEXT);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4EB97B"));
        // The span starts at index 4, the length of STARTTEXT, and ends 14 before the end, the
        // length of ENDTEXT, so it colours the fee plus 元. For example, fee 15 gives a
        // 21-character string with the span over 4 to 7, covering 15元. Changing either text means
        // changing these offsets.
        spanString.setSpan(span, 4, spanString.length() - 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvDesc.setText(spanString);
    }
}
