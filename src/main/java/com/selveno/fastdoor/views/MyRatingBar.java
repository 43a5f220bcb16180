/*
 * Draws five stars from one reused Path: each is painted grey, then clipped to its filled share of
 * the rating and painted again in the highlight colour. setRating clamps the rating to 0 to 5, and
 * touch goes through it too. Touch input counts only after setIndicator(false); it turns the
 * finger's x into a star count and tells the listener only when the value changes. The star size
 * comes from the height or the width, whichever leaves less room.
 */
package com.selveno.fastdoor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selveno.fastdoor.views.tagview.Utils;

/**
 * Five stars. It shows a rating from 0 to 5, fractions as a part-filled star. Unless it is an
 * indicator, a touch sets a whole rating from 1 to 5: the star under the finger and those before
 * it. It starts as an indicator.
 */
public class MyRatingBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Space between stars: 4dp in pixels.
     */
    private final int gap;
    private float rating;
    private boolean indicator = true;
    private OnRatingChangedListener onRatingChangedListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) Utils.dp2px(context, 4);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingChangedListener(OnRatingChangedListener onRatingChangedListener) {
        this.onRatingChangedListener = onRatingChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to 16dp unless the parent fixes it. The width asks for five stars
        // plus four gaps, for example 96dp for 16dp stars with 4dp gaps.
        int size = resolveSize((int) Utils.dp2px(getContext(), 16), heightMeasureSpec);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + gap * (STAR_COUNT - 1), widthMeasureSpec), size);
    }

    private int starSize() {
        // Stars are square, no bigger than the height or the share of the width left after the
        // gaps.
        return Math.min(getHeight(), (getWidth() - gap * (STAR_COUNT - 1)) / STAR_COUNT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            buildStar(left, size);
            paint.setColor(Color.parseColor("#E0E0E0"));
            canvas.drawPath(star, paint);
            // Fill is the part of the rating that falls on this star: a rating of 3.4 gives 1 for
            // stars 0 to 2, 0.4 for star 3 and 0 for star 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left part of the star's box paints only that share, and save and
                // restore keep the clip from reaching later stars.
                canvas.clipRect(left, 0, left + size * fill, size);
                paint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, int size) {
        float cx = left + size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        // The inner points sit at 40% of the outer radius, which forms the star's notches.
        float inner = outer * 0.4f;
        star.reset();
        for (int p = 0; p < 10; p++) {
            // Ten points alternate between outer and inner radius in 36 degree steps, starting at
            // -90 degrees, so point 0 is the top tip.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            // As an indicator the bar ignores touches and lets them pass on.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Each star with the gap after it is one slot. With 48 px stars and 12 px gaps, x 70
            // gives 70 / 60 = 1, so 2 stars. The clamp keeps touches beyond the bar between 1 and
            // 5, so a touch never sets 0.
            int stars = (int) (event.getX() / (starSize() + gap)) + 1;
            stars = Math.max(1, Math.min(STAR_COUNT, stars));
            // Comparing with the current rating means a slide within one star calls the listener
            // once.
            if (stars != rating) {
                setRating(stars);
                if (onRatingChangedListener != null) {
                    onRatingChangedListener.onRatingChanged(stars);
                }
            }
        }
        // Consuming every event keeps the move and up events arriving.
        return true;
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(float rating);
    }
}
