package com.selveno.fastdoor.iteration.util.imageglider;

/**
 * Told on the main thread whether an image was shown.
 */
public interface GliderListener {
    void onReady();

    void onFailed();
}
