/*
 * Callback that passes the chosen rejection reason as a string.
 */
package com.selveno.fastdoor.iteration.interf;

/**
 * 点击拒绝时的通知的拒绝原因
 */

public interface OnReasonClickListener {
    void onReasonClick(String reason);
}
