/*
 * Stand-in for DrawableUtil, a helper the app's copy of EaseUI carried (not served): rounded solid
 * backgrounds and a two-colour text colour list.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

public class DrawableUtil {

    /** A solid background of the colour resource with corners of the given radius in px. */
    public static Drawable generateDrawable(Context context, int colorRes, int radius) {
        return generateDrawable(ContextCompat.getColor(context, colorRes), radius);
    }

    /** A solid background of the colour with corners of the given radius in px. */
    public static GradientDrawable generateDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** checkedColor when checked or selected, normalColor otherwise. */
    public static ColorStateList generateColorStateList(int normalColor, int checkedColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{checkedColor, checkedColor, normalColor});
    }
}
