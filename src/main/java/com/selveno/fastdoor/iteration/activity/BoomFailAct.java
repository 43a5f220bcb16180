/*
 * Shows the failure screen for an order. It reads the order number and a "from" tag from the
 * launching Intent, shows the number, and passes the boom_fail GIF to Glider with a count of 1.
 * The close button finishes the screen, but when launched with from = "notify" it opens
 * MainActivity first.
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

public class BoomFailAct extends BaseActivity {
    private ImageView ivBoom;
    private ImageView ivClose;
    private String from;
    public String order_id;
    private TextView tv_order_id;//订单号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_boom_fail);
        // Either extra may be absent; a missing order_id is shown as "订单号：null" because of string
        // concatenation.
        from = getIntent().getStringExtra("from");
        order_id = getIntent().getStringExtra("order_id");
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
        Glider.loadGifAsCount(ivBoom, R.drawable.boom_fail, 1);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling equals on the literal keeps a null "from" on the plain finish path.
                if ("notify".equals(from)) {
                    startActivity(new Intent(BoomFailAct.this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }


}
