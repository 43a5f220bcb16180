package com.selveno.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown under an anchor view, as wide as the anchor. It takes no focus, so an input under
 * it keeps typing; a touch outside closes it. Anim style 0 shows it without animation, any other
 * with the system's popup animation.
 */
public class KfwPopup {
    private final PopupWindow popupWindow;

    public KfwPopup(Context context, int animStyle) {
        popupWindow = new PopupWindow(context);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        setAnimStyle(animStyle);
    }

    public void setContentView(View view) {
        popupWindow.setContentView(view);
    }

    public void setAnimStyle(int animStyle) {
        popupWindow.setAnimationStyle(animStyle == 0 ? 0 : -1);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }
}
