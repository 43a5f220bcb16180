/*
 * A frame container whose attribute-set constructor inflates the layout_send_order_direct resource
 * into itself, while the context-only constructor leaves it empty.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selveno.fastdoor.R;

/**
   布局：当日直送是订单的布局
*/
public class SendOrderDirectLayout extends FrameLayout {


    public SendOrderDirectLayout(Context context) {
        super(context);
    }

    public SendOrderDirectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_send_order_direct,this);

    }

}
