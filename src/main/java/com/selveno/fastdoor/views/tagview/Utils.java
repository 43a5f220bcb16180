/*
 * Converts dp to pixels for the context's display density; for example, 10 dp at density 2 gives
 * 20 px.
 */
package com.selveno.fastdoor.views.tagview;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
