/*
 * Callback that reports two picked indices from a month picker.
 */
package com.selveno.fastdoor.iteration.interf;

public interface OnMonthPickedListener {
    void onMonthPicked(int index1, int index2);
}
