/*
 * A text view that paints itself from a six-entry colour array held by reference, picking the
 * first or second half by its selection flag. Each colour refresh builds a new rounded
 * GradientDrawable background and sets the text colour, so a change to the array shows only after
 * the next refresh.
 */
package com.selveno.fastdoor.views.tagview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One rounded tag, with an optional picture before its text. Its colours come from its container
 * and depend on whether it is selected.
 */
public class TagView extends AppCompatTextView {

    /** Text, border and background colour, then the same three for a selected tag. */
    protected static int[] defaultColors() {
        // Returns a new array on each call, so callers that change their copy don't affect one
        // another.
        return new int[]{Color.parseColor("#82888C"), Color.parseColor("#EFEFEF"), Color.WHITE,
                Color.parseColor("#4EB97B"), Color.parseColor("#4EB97B"), Color.parseColor("#EDF9F5")};
    }

    private final int[] colors;
    private boolean isViewSelected;

    protected TagView(Context context, String text, int[] colors) {
        super(context);
        this.colors = colors;
        int horizontal = (int) Utils.dp2px(context, 12);
        int vertical = (int) Utils.dp2px(context, 6);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setCompoundDrawablePadding((int) Utils.dp2px(context, 4));
        setText(text);
        refreshColors();
    }

    public boolean getIsViewSelected() {
        return isViewSelected;
    }

    protected void setViewSelected(boolean selected) {
        isViewSelected = selected;
        refreshColors();
    }

    public void setImage(Bitmap bitmap) {
        Drawable image = new BitmapDrawable(getResources(), bitmap);
        // The picture is a square 1.2 times the text size in pixels; for example, 26 px text gives
        // a 31 px square. Bounds must be set for setCompoundDrawables to draw it.
        int size = (int) (getTextSize() * 1.2f);
        image.setBounds(0, 0, size, size);
        setCompoundDrawables(image, null, null, null);
    }

    private void refreshColors() {
        // Selected tags read entries 3 to 5 and other tags read 0 to 2, in the order text, border,
        // background.
        int offset = isViewSelected ? 3 : 0;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Utils.dp2px(getContext(), 15));
        background.setColor(colors[offset + 2]);
        background.setStroke((int) Utils.dp2px(getContext(), 1), colors[offset + 1]);
        setBackground(background);
        setTextColor(colors[offset]);
    }

    /**
     * The tagview container calls onTagClick and onTagLongClick.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }
}
