/*
 * Progress callback; the total comes first and the current value second.
 */
package com.selveno.fastdoor.iteration.interf;

public interface OnProgressChangeListener {
    void onProgress(int totalProgress, int currentProgress);
}
