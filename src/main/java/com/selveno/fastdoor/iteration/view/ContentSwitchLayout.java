/*
 * An abstract frame holding one content view from the subclass and a centered empty-state text,
 * and showing one or the other. The empty view is added first, so the content view is added later
 * and drawn above it.
 */
package com.selveno.fastdoor.iteration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public abstract class ContentSwitchLayout extends FrameLayout {

    private View contentView;
    /**
     * Built in a field initializer, which runs after the super constructor call, so getContext()
     * is already set. It is public and final so callers can style it directly.
     */
    public final TextView emptyView = new TextView(getContext());

    public ContentSwitchLayout(Context context) {
        this(context, null);
    }

    public ContentSwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        emptyView.setText("没有内容");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(emptyView, params);

        // An abstract method is called from inside the constructor, so subclass fields are still
        // at their defaults; implementations of setContentView must not depend on them.
        resetContentView(setContentView());
    }

    public abstract View setContentView();

    /**
     * The old content view is removed before the new one is added, so at most one content view
     * sits beside the empty view.
     */
    public void resetContentView(View contentView){
        if (this.contentView != null){
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * true shows the content and hides the empty text; false does the reverse. With no content
     * view, only the empty text changes.
     */
    public void setContentViewVisibility(boolean show){
        emptyView.setVisibility(show? GONE: VISIBLE);
        if (contentView != null){
            contentView.setVisibility(show? VISIBLE: GONE);
        }
    }

    public void setEmptyViewOnClickListener(OnClickListener l){
        emptyView.setOnClickListener(l);
    }

    public void setEmptyViewText(CharSequence text){
        emptyView.setText(text);
    }

    public void setEmptyViewTextColor(@ColorInt int color){
        emptyView.setTextColor(color);
    }

}
