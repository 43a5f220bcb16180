/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): the chat screen's title bar,
 * views made in code: back, the title, and "详情" (details) where the screen offers it.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {

    private final TextView titleView;

    public EaseTitleBar(Context context, OnClickListener onBack, OnClickListener onDetails) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(onBack);
        addView(back);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (onDetails != null) {
            TextView details = new TextView(context);
            details.setText("详情");
            details.setPadding(24, 24, 24, 24);
            details.setOnClickListener(onDetails);
            addView(details);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
