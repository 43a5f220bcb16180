/*
 * Gives implementing classes default methods to show, hide or toggle the soft keyboard through the
 * view's InputMethodManager. Each method quietly does nothing when the view or the service is
 * null.
 */
package com.selveno.common.core.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public interface KeyboardAction {

    /**
     * 显示软键盘
     */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service == null) {
            return;
        }
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        service.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service == null) {
            return;
        }
        // Zero flags hide the keyboard however it was shown, including with SHOW_FORCED.
        service.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 切换键盘显示状态
     */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager service = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service == null) {
            return;
        }
        // Toggles the keyboard for whatever window has input focus; the view only serves to reach
        // the service.
        service.toggleSoftInput(0, 0);
    }

}
