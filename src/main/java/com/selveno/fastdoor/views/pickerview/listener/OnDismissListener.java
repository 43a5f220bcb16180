/*
 * Single-method callback that passes the implementer one untyped Object argument.
 */
package com.selveno.fastdoor.views.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
