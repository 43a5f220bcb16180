package com.selveno.fastdoor.views.listslidehelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.fastdoor.views.tagview.Utils;

/**
 * A row that its ISlideHelper slides open (content moved right by mOffset, revealing the part
 * before it) or closed, all rows together.
 */
public abstract class SlideViewHolder extends RecyclerView.ViewHolder {

    static final int STATE_CLOSE = 0;
    static final int STATE_OPEN = 1;

    /** Slide distance in pixels. */
    protected int mOffset;
    ISlideHelper slideHelper;

    public SlideViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * @param offset slide distance in dp
     */
    public void setOffset(int offset) {
        mOffset = (int) Utils.dp2px(itemView.getContext(), offset);
    }

    /**
     * Puts a (re)bound row into the helper's current state, as the end of a slide would leave it.
     *
     * @param contentView the part of the row that slides
     */
    public void onBindSlide(View contentView) {
        if (slideHelper != null && slideHelper.getState() == STATE_OPEN) {
            doAnimationSet(-mOffset, 1);
            doAnimationSetOpen(STATE_OPEN);
        } else {
            doAnimationSet(0, 0);
            onBindSlideClose(mOffset);
        }
    }

    /**
     * One step of the slide.
     *
     * @param offset   content scroll, from 0 (closed) to -mOffset (open)
     * @param fraction from 0 (closed) to 1 (open)
     */
    public abstract void doAnimationSet(int offset, float fraction);

    public abstract void onBindSlideClose(int offset);

    public abstract void doAnimationSetOpen(int state);
}
