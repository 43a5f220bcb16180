/*
 * Single-method callback that hands over a URL string for host input.
 */
package com.selveno.fastdoor.iteration.interf;

/**
 * OnInputHostListener
 */

public interface OnInputHostListener {
    void onInputUrl(String url);
}
