/*
 * Mirrors the failure screen for a successful order and uses the boom GIF with a count of 1. The
 * order number and "from" tag come from the Intent extras. Closing finishes the screen, starting
 * MainActivity first only when "from" is "notify". All click handling sits in the listener set in
 * initView; onClick is left empty.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

public class BoomSucAct extends BaseActivity {
    private ImageView ivBoom;
    private ImageView ivClose;//关闭
    private TextView tv_order_id;//订单号
    public String order_id;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_boom_suc);
        // Both extras are read before initView, which needs order_id for the label text.
        order_id = getIntent().getStringExtra("order_id");
        from = getIntent().getStringExtra("from");
        initView();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initView() {
        ivBoom = findViewById(R.id.iv_boom);
        ivClose = findViewById(R.id.iv_close);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_order_id.setText("订单号：" + order_id);
        //设置动画
        Glider.loadGifAsCount(ivBoom, R.drawable.boom, 1);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or other "from" value takes the else branch, which only finishes.
                if ("notify".equals(from)) {
                    startActivity(new Intent(BoomSucAct.this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }
}
