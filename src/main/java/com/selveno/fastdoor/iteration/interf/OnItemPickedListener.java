/*
 * Callback that reports the picked item's position together with its text.
 */
package com.selveno.fastdoor.iteration.interf;

/**
 * OnItemPickedListener
 */

public interface OnItemPickedListener {
    void onItemPicked(int index, String item);
}
