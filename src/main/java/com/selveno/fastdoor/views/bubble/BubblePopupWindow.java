package com.selveno.fastdoor.views.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.selveno.fastdoor.views.tagview.Utils;

/**
 * A speech bubble next to a view: below it (Gravity.BOTTOM) or above it (Gravity.TOP), its arrow
 * pointing at the view's middle. Unless auto-dismiss is turned off it goes away by itself after
 * the display time; a touch outside it also closes it.
 */
public class BubblePopupWindow extends PopupWindow {

    protected Context context;
    private final BubbleLayout bubbleLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private boolean autoDismiss = true;
    private long displayTime = 3000;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        bubbleLayout = new BubbleLayout(context);
        setContentView(bubbleLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setBubbleView(View view) {
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view);
    }

    public void setDisplyTime(long millis) {
        displayTime = millis;
    }

    public void setAutoDissmiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public int getMeasuredWidth() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        return bubbleLayout.getMeasuredWidth();
    }

    public void show(View anchor, int gravity) {
        show(anchor, gravity, 0, 0, 0);
    }

    /**
     * @param bubbleOffset distance of the arrow from the bubble's left edge; 0 puts it in the middle
     */
    public void show(View anchor, int gravity, int bubbleOffset) {
        show(anchor, gravity, 0, 0, bubbleOffset);
    }

    /**
     * @param offsetX      moves the bubble right (the arrow keeps pointing at the anchor)
     * @param offsetY      moves the bubble down
     * @param bubbleOffset distance of the arrow from the bubble's left edge; 0 puts it in the middle
     */
    public void show(View anchor, int gravity, int offsetX, int offsetY, int bubbleOffset) {
        boolean above = gravity == Gravity.TOP;
        bubbleLayout.setArrowOnTop(!above);
        int width = getMeasuredWidth();
        int height = bubbleLayout.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int x = anchorCenterX - (bubbleOffset > 0 ? bubbleOffset : width / 2) + offsetX;
        x = Math.max(0, Math.min(x, context.getResources().getDisplayMetrics().widthPixels - width));
        int y = (above ? location[1] - height : location[1] + anchor.getHeight()) + offsetY;
        bubbleLayout.setArrowX(anchorCenterX - x);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        handler.removeCallbacks(dismissTask);
        if (autoDismiss) {
            handler.postDelayed(dismissTask, displayTime);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }

    /** White rounded box with a triangle on its top or bottom edge. */
    private static class BubbleLayout extends FrameLayout {

        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float arrowSize;
        private final float radius;
        private final int padding;
        private boolean arrowOnTop = true;
        private float arrowX;

        BubbleLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            arrowSize = Utils.dp2px(context, 8);
            radius = Utils.dp2px(context, 6);
            padding = (int) Utils.dp2px(context, 10);
            fill.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.parseColor("#DDDDDD"));
            border.setStrokeWidth(Utils.dp2px(context, 1));
            setArrowOnTop(true);
        }

        void setArrowOnTop(boolean arrowOnTop) {
            this.arrowOnTop = arrowOnTop;
            int arrow = (int) arrowSize;
            setPadding(padding, padding + (arrowOnTop ? arrow : 0), padding, padding + (arrowOnTop ? 0 : arrow));
        }

        void setArrowX(float arrowX) {
            this.arrowX = arrowX;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float half = border.getStrokeWidth() / 2;
            RectF box = new RectF(half, (arrowOnTop ? arrowSize : 0) + half, getWidth() - half,
                    getHeight() - (arrowOnTop ? 0 : arrowSize) - half);
            float tipX = Math.max(box.left + radius + arrowSize, Math.min(box.right - radius - arrowSize, arrowX));
            path.reset();
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
            float edge = arrowOnTop ? box.top : box.bottom;
            path.moveTo(tipX - arrowSize, edge);
            path.lineTo(tipX, arrowOnTop ? half : getHeight() - half);
            path.lineTo(tipX + arrowSize, edge);
            path.close();
            // The fill over the border hides the box edge under the arrow's base.
            canvas.drawPath(path, border);
            canvas.drawPath(path, fill);
        }
    }
}
