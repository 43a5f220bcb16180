package com.selveno.widget.viewpagerlib.callback;

import android.view.View;

/**
 * Fills the view of one banner page with its data object.
 */
public interface PageHelperListener {
    void getItemView(View view, Object data);
}
