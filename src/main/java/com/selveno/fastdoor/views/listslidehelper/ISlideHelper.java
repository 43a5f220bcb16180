/*
 * Keeps one shared open or closed state for all rows. On a change it runs a single 250 ms
 * animation, and each frame moves every registered holder together. Each holder's onBindSlide
 * reads this state, so rows bound later match it.
 */
package com.selveno.fastdoor.views.listslidehelper;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides every added row open or closed at once; rows bound later take the same state.
 */
public class ISlideHelper {

    private final List<SlideViewHolder> holders = new ArrayList<>();
    private int state = SlideViewHolder.STATE_CLOSE;

    public void add(SlideViewHolder holder) {
        holder.slideHelper = this;
        holders.add(holder);
    }

    int getState() {
        return state;
    }

    public void slideOpen() {
        if (state != SlideViewHolder.STATE_OPEN) {
            // The state changes before the animation starts, so a row bound mid-slide already
            // takes the end state. A repeated call does nothing.
            state = SlideViewHolder.STATE_OPEN;
            animate(0, 1);
        }
    }

    public void slideClose() {
        if (state != SlideViewHolder.STATE_CLOSE) {
            state = SlideViewHolder.STATE_CLOSE;
            animate(1, 0);
        }
    }

    private void animate(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (SlideViewHolder holder : holders) {
                    // With mOffset 60 and fraction 0.5, each row scrolls to -30.
                    holder.doAnimationSet((int) (-holder.mOffset * fraction), fraction);
                }
            }
        });
        animator.start();
    }
}
