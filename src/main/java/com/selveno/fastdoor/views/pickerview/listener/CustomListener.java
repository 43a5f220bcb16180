/*
 * Single-method callback that hands the implementer a View to work on.
 */
package com.selveno.fastdoor.views.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
