/*
 * Draws the index letters in equal rows down the view and turns the height of a touch into a row
 * index. The chosen index is shared: touch handling sets it and tells the listener, and onDraw
 * highlights it. The listener hears a letter only when the row under the finger changes, and
 * lifting or cancelling clears the highlight.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of index letters, "#" (names without a pinyin initial, which sort first) then A to Z.
 * Touching or sliding over it reports each letter the finger reaches.
 */
public class MyLetterListView extends View {

    static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private int chosen = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each of the 27 letters gets an equal row. The text is at most 12sp and shrinks to 80% of
        // a row in short views.
        float rowHeight = getHeight() / (float) LETTERS.length;
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(Math.min(maxTextSize, rowHeight * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#4EB97B") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            // The baseline sits half the spare row height above the row's bottom, so each letter
            // is roughly centred in its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - (rowHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else {
            // Example: a height of 540 and a touch at y 250 give 250 / 540 * 27 = 12.5, so index
            // 12, "L". The clamp keeps a finger above or below the view on "#" or "Z".
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            // Reporting only changes avoids repeats while the finger stays in one row. After a
            // lift chosen is -1, so the same letter is reported again on the next touch.
            if (index != chosen) {
                chosen = index;
                if (onTouchingLetterChangedListener != null) {
                    onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Taking every event keeps the move events coming after the down.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
