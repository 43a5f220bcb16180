/*
 * Stand-in for SmartRefreshLayout (every served version links the old support library, which an
 * AndroidX app cannot load): pull to refresh on AndroidX SwipeRefreshLayout, and load-more when the
 * content is scrolled past its end.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;

/** The refresh spinner; SwipeRefreshLayout draws it, so this only carries its colours. */
public class MaterialHeader {
    int[] colors;

    public MaterialHeader(Context context) {
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors;
        return this;
    }

    public int[] getColors() {
        return colors;
    }
}
