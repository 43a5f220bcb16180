/*
 * Draws each dot as a white oval View of 6 dp, with half that as margin on each side. setCount
 * rebuilds the row, and select marks one dot by scale and full alpha.
 */
package com.selveno.widget.viewpagerlib.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per banner page; the dot of the current page is white and larger.
 */
public class ZoomIndicator extends LinearLayout {
    private static final float SELECTED_SCALE = 1.4f;

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    public ZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // 6 dp in pixels, cut to an int: at density 3 that is 18 px, with a 9 px margin on each
        // side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        select(0);
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean selected = i == position;
            // Scaling leaves the layout size unchanged and grows the dot about its centre: 18 px
            // times 1.4 is 25.2 px, reaching 3.6 px into each 9 px margin.
            dot.setScaleX(selected ? SELECTED_SCALE : 1f);
            dot.setScaleY(selected ? SELECTED_SCALE : 1f);
            // Unselected dots stay white but at half alpha; a position outside the row leaves
            // every dot unselected.
            dot.setAlpha(selected ? 1f : 0.5f);
        }
    }
}
