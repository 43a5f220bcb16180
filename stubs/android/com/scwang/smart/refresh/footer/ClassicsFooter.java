/*
 * Stand-in for SmartRefreshLayout (every served version links the old support library, which an
 * AndroidX app cannot load): pull to refresh on AndroidX SwipeRefreshLayout, and load-more when the
 * content is scrolled past its end.
 */
package com.scwang.smart.refresh.footer;

import android.content.Context;

/** The load-more footer; loading is shown by the list itself, so this holds nothing. */
public class ClassicsFooter {
    public ClassicsFooter(Context context) {
    }
}
