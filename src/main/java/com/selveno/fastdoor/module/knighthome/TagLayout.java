package com.selveno.fastdoor.module.knighthome;

import android.content.Context;
import android.util.AttributeSet;

import com.selveno.fastdoor.views.tagview.TagContainerLayout;

/**
 * The courier's rating tags ("name count") above the rating list.
 */
public class TagLayout extends TagContainerLayout {

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllTags() {
        removeAllViews();
    }
}
