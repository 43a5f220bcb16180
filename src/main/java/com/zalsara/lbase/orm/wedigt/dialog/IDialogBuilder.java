/*
 * Declares the chainable setters of a dialog builder: each returns the DialogBuilder itself, so
 * options can be set in one expression before a dialog is built from it.
 */
package com.zalsara.lbase.orm.wedigt.dialog;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.zalsara.lbase.orm.wedigt.dialog.listener.OnButtonClickedListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnCancelListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnItemClickListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnShowListener;

interface IDialogBuilder {
    DialogBuilder setIgnoreStatusBar(boolean ignoreStatusBar);

    DialogBuilder setGravity(int gravity);

    /**
     * Takes animation resource ids, while the overload below takes ready Animation objects.
     */
    DialogBuilder setAnimation(int inAnimResId, int outAnimResId);

    /**
     * 设置进场和退场的动画
     *
     * @param inAnimation  进场动画
     * @param outAnimation 退场动画
     * @return builder
     */
    DialogBuilder setAnimation(Animation inAnimation, Animation outAnimation);

    DialogBuilder setBackgroundResource(int resourceId);

    DialogBuilder setBackground(Drawable background);

    DialogBuilder setBackground(int resourceId);

    DialogBuilder setOnShowListener(OnShowListener listener);

    DialogBuilder setOnCancelListener(OnCancelListener listener);

    DialogBuilder setOnItemClickListener(OnItemClickListener listener);

    /**
     * MasterDialog applies this flag only through setCanceledOnTouchOutside, so it decides whether
     * a touch outside the window dismisses the dialog.
     */
    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder setOnButtonClickedListener(OnButtonClickedListener listener);

}
