package com.selveno.fastdoor.iteration.activity;

import android.os.Bundle;
import android.view.View;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;

/**
 * Shown after an order was cancelled at once (no reason needed). Closing it goes back to the
 * order detail, which reloads the cancelled order.
 */
public class CancleOrderSuccessAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cancel_order_success);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_ok:
                finish();
                break;
            default:
                break;
        }
    }
}
