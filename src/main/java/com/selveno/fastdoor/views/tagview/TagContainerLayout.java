/*
 * Rebuilds its children from a list of strings, one TagView per entry in order, so a child's index
 * equals its tag position. Every tag shares this container's colour array, which the setters write
 * into. A tag reads the array only when it is built or its selection changes, so an existing tag
 * shows a new colour after its next toggle. The click handlers only report to the listener.
 */
package com.selveno.fastdoor.views.tagview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;

import com.selveno.fastdoor.iteration.view.FlowLayout;

import java.util.List;

/**
 * Tags in rows that wrap. A tap or long press reports the tag's position and text; selecting is
 * left to the listener (toggleSelectTagView). Colours apply to the tags that setTags adds afterwards.
 */
public class TagContainerLayout extends FlowLayout {

    /**
     * Each container gets a fresh copy. Index 2, the unselected background, has no setter here.
     */
    private final int[] colors = TagView.defaultColors();
    private TagView.OnTagClickListener onTagClickListener;
    private int defaultImageDrawableID;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillWidth(false);
    }

    public void setTags(final List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final TagView tagView = new TagView(getContext(), tags.get(i), colors);
            if (defaultImageDrawableID != 0) {
                // The resource is decoded again for each tag, so every tag holds its own bitmap.
                tagView.setImage(BitmapFactory.decodeResource(getResources(), defaultImageDrawableID));
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // The text is read from the passed-in list at click time, so later changes
                        // to that list show up in the reported text.
                        onTagClickListener.onTagClick(position, tags.get(position));
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position, tags.get(position));
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** The picture shown before the text of every tag that setTags adds afterwards. */
    public void setDefaultImageDrawableID(int drawableId) {
        defaultImageDrawableID = drawableId;
    }

    public void toggleSelectTagView(int position) {
        TagView tagView = getTagView(position);
        // position must index an existing tag. The tag redraws with the selected or normal half of
        // the shared colours.
        tagView.setViewSelected(!tagView.getIsViewSelected());
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void setTagTextColor(int color) {
        setColor(0, color);
    }

    public void setBorderColor(int color) {
        setColor(1, color);
    }

    public void setSelectedTagTextColor(int color) {
        setColor(3, color);
    }

    public void setSelectedBorderColor(int color) {
        setColor(4, color);
    }

    public void setSelectedTagBackgroundColor(int color) {
        setColor(5, color);
    }

    private void setColor(int index, int color) {
        colors[index] = color;
    }
}
