/*
 * Resolves colour, dimension, drawable and string resources through the application instance, so
 * callers need no Context; every method depends on App.getInstance() being set first.
 */
package com.selveno.fastdoor.iteration.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selveno.fastdoor.App;

/**
 * Resources of the app.
 */
public class ResUtil {

    private ResUtil() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(App.getInstance(), colorRes);
    }

    public static int getDimensPixel(int dimenRes) {
        return App.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(App.getInstance(), drawableRes);
    }

    public static String getString(int stringRes) {
        return App.getInstance().getString(stringRes);
    }
}
