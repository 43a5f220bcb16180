/*
 * Holds the settings as fields, defaulting to centre gravity, cancelable and theme 0. Each setter
 * stores one value and returns the builder so calls chain, and the getters read the values back.
 * The resource-id setters load their resources at once through the Activity.
 */
package com.zalsara.lbase.orm.wedigt.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.zalsara.lbase.orm.wedigt.dialog.listener.OnButtonClickedListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnCancelListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnItemClickListener;
import com.zalsara.lbase.orm.wedigt.dialog.listener.OnShowListener;

/**
 * The settings a {@link MasterDialog} is built from. The context given is unwrapped to the Activity
 * it belongs to.
 */
public class DialogBuilder implements IDialogBuilder {
    /**
     * The Activity behind the given context, never null after construction.
     */
    private final Activity context;
    private int themResId;
    private int x;
    private int y;
    private int gravity = Gravity.CENTER;
    private boolean cancelable = true;
    private boolean ignoreStatusBar;
    private Animation inAnimation;
    private Animation outAnimation;
    private Drawable background;
    private OnShowListener onShowListener;
    private OnCancelListener onCancelListener;
    private OnItemClickListener onItemClickListener;
    private OnButtonClickedListener onButtonClickedListener;

    public DialogBuilder(Context context) {
        // Unwraps base contexts until an Activity turns up: a ContextThemeWrapper around an
        // Activity gives that Activity. The application context unwraps to a base that is no
        // ContextWrapper, which ends the loop.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A Service or the application context ends here with IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("a dialog needs an Activity context");
        }
        this.context = (Activity) context;
    }

    public Activity getContext() {
        return context;
    }

    public DialogBuilder setThemResId(int themResId) {
        this.themResId = themResId;
        return this;
    }

    public int getThemResId() {
        return themResId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public DialogBuilder setIgnoreStatusBar(boolean ignoreStatusBar) {
        this.ignoreStatusBar = ignoreStatusBar;
        return this;
    }

    @Override
    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public DialogBuilder setAnimation(int inAnimResId, int outAnimResId) {
        // Both ids must name animation resources; AnimationUtils throws
        // Resources.NotFoundException otherwise.
        return setAnimation(AnimationUtils.loadAnimation(context, inAnimResId), AnimationUtils.loadAnimation(context, outAnimResId));
    }

    @Override
    public DialogBuilder setAnimation(Animation inAnimation, Animation outAnimation) {
        // Both animations are stored together, and either may be null.
        this.inAnimation = inAnimation;
        this.outAnimation = outAnimation;
        return this;
    }

    @Override
    public DialogBuilder setBackgroundResource(int resourceId) {
        // Loads the drawable at once through ContextCompat, so the id must name a drawable.
        return setBackground(ContextCompat.getDrawable(context, resourceId));
    }

    @Override
    public DialogBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    @Override
    public DialogBuilder setBackground(int resourceId) {
        // Same as setBackgroundResource.
        return setBackgroundResource(resourceId);
    }

    @Override
    public DialogBuilder setOnShowListener(OnShowListener listener) {
        // Passing null clears a listener set earlier.
        this.onShowListener = listener;
        return this;
    }

    @Override
    public DialogBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    @Override
    public DialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public DialogBuilder setOnButtonClickedListener(OnButtonClickedListener listener) {
        this.onButtonClickedListener = listener;
        return this;
    }
}
