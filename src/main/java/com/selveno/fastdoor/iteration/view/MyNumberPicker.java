/*
 * Restyles NumberPicker's selection dividers. From Android 10 the height goes through the platform
 * setter, and before that through the private height field. The colour is set on every version by
 * tinting the private divider drawable. Reflection failures are logged and leave the divider as it
 * was.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.selveno.common.utils.log.Logger;

import java.lang.reflect.Field;

/**
 * NumberPicker whose two selection lines take a given colour and height.
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColorAndHeight(int color, int heightPx) {
        setDividerColor(color);
        setDividerHeight(heightPx);
    }

    public void setDividerColorRes(int colorRes) {
        setDividerColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setDividerHeight(int heightPx) {
        // setSelectionDividerHeight exists only from API 29, so older versions write the field
        // directly and redraw by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(heightPx);
        } else {
            try {
                Field field = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                field.setAccessible(true);
                field.setInt(this, heightPx);
            } catch (ReflectiveOperationException e) {
                Logger.e("MyNumberPicker divider height", e);
            }
            invalidate();
        }
    }

    private void setDividerColor(int color) {
        // The platform offers no setter for the line colour: the line drawable is tinted instead.
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            Drawable divider = (Drawable) field.get(this);
            if (divider != null) {
                // SRC_IN keeps the drawable's shape and alpha but replaces its colour. With no
                // divider drawable nothing is tinted.
                divider.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        } catch (ReflectiveOperationException e) {
            Logger.e("MyNumberPicker divider colour", e);
        }
        invalidate();
    }
}
