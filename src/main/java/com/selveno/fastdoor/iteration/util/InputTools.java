package com.selveno.fastdoor.iteration.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard.
 */
public class InputTools {
    /**
     * Time for a view that was just shown (e.g. in a dialog) to get its window before the keyboard
     * is asked for.
     */
    private static final long SHOW_DELAY_MS = 200;

    private InputTools() {
    }

    public static void hideKeyboard(View v) {
        imm(v).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity.getWindow().getDecorView());
    }

    /**
     * Hides the keyboard if it is open, e.g. before the screen closes.
     */
    public static void TimerHideKeyboard(View v) {
        InputMethodManager imm = imm(v);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(final View v) {
        v.postDelayed(() -> {
            v.requestFocus();
            imm(v).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }, SHOW_DELAY_MS);
    }

    /**
     * "open" opens the keyboard for the input; anything else closes it.
     */
    public static void toggleKeyBoard(EditText editText, String status) {
        if ("open".equals(status)) {
            showKeyBoard(editText);
        } else {
            hideKeyboard(editText);
        }
    }

    private static InputMethodManager imm(View v) {
        return (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
