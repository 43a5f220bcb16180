/*
 * Gives subclasses a title-less dialog whose window is see-through and 85% of the screen wide, so
 * each layout draws its own frame. The style is fixed in onCreate, before the dialog exists, and
 * the window is sized in onStart, once the dialog has a window.
 */
package com.selveno.fastdoor.iteration.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog without a title whose layout draws its own background: the window is transparent and
 * 85% of the screen wide.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private static final float WIDTH_RATIO = 0.85f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is built, which is why it sits in onCreate; theme 0 keeps the
        // default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then nothing is
        // resized.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The cast truncates: a 1080-pixel-wide screen gives 1080 × 0.85 = 918 pixels.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * WIDTH_RATIO);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
