/*
 * Single-method callback that reports a selected position as an int index.
 */
package com.selveno.fastdoor.views.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
