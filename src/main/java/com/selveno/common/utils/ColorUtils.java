/*
 * Resolves a color resource to its value with BaseApp's application context, so callers pass no
 * context.
 */
package com.selveno.common.utils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.selveno.common.BaseApp;

public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(BaseApp.get(), id);
    }
}
