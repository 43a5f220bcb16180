/*
 * Lets the user position a picture for a square crop. Whenever the view size, the padding or the
 * image changes, layoutFrame centres the frame and scales the picture so it just covers it. Drags
 * and pinches then change one shared Matrix, and after each step keepFrameCovered scales and
 * shifts the picture so no edge of it falls inside the frame. onDraw and clip() both draw the
 * bitmap through that same matrix, so clip() returns the pixels shown inside the frame, at view
 * resolution.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.selveno.fastdoor.views.tagview.Utils;

/**
 * Shows a picture under a square frame that spans the width less the horizontal padding. The
 * picture can be dragged and pinched but always covers the frame; clip() returns what is inside
 * the frame.
 */
public class ClipImageLayout extends View {

    /**
     * Maps bitmap pixels to view coordinates. layoutFrame resets it, touches change it, and onDraw
     * and clip() read it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int horizontalPadding;
    /**
     * Last position of the reference pointer in view coordinates; each one-finger move pans by the
     * difference from it.
     */
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.parseColor("#99000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Utils.dp2px(context, 1));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focal point keeps the spot under them still. A pinch
                // may shrink the picture below the frame, which the next call undoes.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * @param padding space in dp left and right of the frame
     */
    public void setHorizontalPadding(int padding) {
        horizontalPadding = (int) Utils.dp2px(getContext(), padding);
        layoutFrame();
    }

    public void setImage(String path) {
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        layoutFrame();
    }

    public Bitmap clip() {
        // The output is frame-sized and at least 1 by 1, because createBitmap rejects a zero side,
        // which the frame has before layout. With no picture the result stays transparent.
        Bitmap clipped = Bitmap.createBitmap(Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(clipped);
            // Shifting by the frame's corner makes the frame's top-left the bitmap's origin, so
            // drawing with the view matrix copies what the frame shows.
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        return clipped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutFrame();
    }

    /** Places the frame in the middle and fits the picture to it. */
    private void layoutFrame() {
        // Example: a 1080 by 1500 view with 60 px padding gives side 960 and frame (60, 270, 1020,
        // 1230). A side of 0 or less leaves the identity matrix.
        float side = Math.min(getWidth() - 2 * horizontalPadding, getHeight());
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // Any change of size, padding or image discards the user's pan and zoom.
        matrix.reset();
        if (bitmap != null && side > 0) {
            // The larger ratio makes the picture cover the frame on both axes. A 2000 by 1000
            // picture in that frame scales by max(0.48, 0.96) = 0.96 to 1920 by 960, then moves by
            // (-420, 270) so its centre meets the frame's.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    private void keepFrameCovered() {
        // Current picture bounds in view coordinates. This runs only with a bitmap set, since
        // touches are ignored without one.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
        // A ratio above 1 means the picture is narrower or shorter than the frame. Growing it
        // about the frame centre restores cover, and the bounds are remapped for the shift below.
        if (scale > 1) {
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        // If the picture's left edge lies inside the frame, the picture moves left to meet it;
        // otherwise, if its right edge lies inside, it moves right. Example: left 100 against
        // frame left 60 gives dx -40. Once the width covers the frame, both cases cannot hold at
        // once.
        float dx = image.left > frame.left ? frame.left - image.left : Math.max(0, frame.right - image.right);
        float dy = image.top > frame.top ? frame.top - image.top : Math.max(0, frame.bottom - image.bottom);
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false with no picture lets the parent handle the touch and leaves the
            // matrix alone.
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // Only one-finger moves pan, so a pinch is not also dragged by its fingers.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepFrameCovered();
        }
        // When the first pointer lifts, the next one becomes the reference, so the following
        // one-finger move does not jump by the distance between the fingers.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        // Four bands shade everything outside the frame and leave the frame clear; the outline is
        // then drawn on top.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
