/*
 * Builds one TagView per TagEntity in list order and keeps the list itself. Child index and list
 * index therefore match, and checked states are written straight into the caller's entities. A tap
 * updates both the entities and the views before the listener is called, so the listener sees the
 * new state. Only setTags should add children, since clicks cast children to TagView by position.
 */
package com.selveno.fastdoor.views.tagview2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selveno.fastdoor.iteration.view.FlowLayout;

import java.util.List;

/**
 * Tags for TagEntity items in rows that wrap. A tap checks the tag (SINGLE: only that one; MULTI:
 * toggles it), writes the state into the entities and then reports the tag to the listener.
 */
public class TagContainerLayout extends FlowLayout {

    public enum SelectMode {SINGLE, MULTI}

    private List<TagEntity> tags;
    /**
     * Changing the mode later does not clear existing checks; SINGLE takes effect on the next tap.
     */
    private SelectMode selectMode = SelectMode.MULTI;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillWidth(false);
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TagView tagView = new TagView(getContext(), tags.get(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(position);
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        // A long press reports the name only and changes no check state.
                        onTagClickListener.onTagLongClick(position, TagContainerLayout.this.tags.get(position).getTagName());
                    }
                    return true;
                }
            });
            addView(tagView);
        }
    }

    private void onTagClicked(int position) {
        TagEntity clicked = tags.get(position);
        if (selectMode == SelectMode.SINGLE) {
            for (int i = 0; i < tags.size(); i++) {
                // SINGLE checks the tapped tag and unchecks every other one, so tapping a checked
                // tag leaves it checked.
                tags.get(i).setChecked(i == position);
                ((TagView) getChildAt(i)).setChecked(i == position);
            }
        } else {
            // MULTI flips only the tapped tag, so tapping it twice returns it to its first state.
            clicked.setChecked(!clicked.isChecked());
            ((TagView) getChildAt(position)).setChecked(clicked.isChecked());
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(clicked, position);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** Tags here are never dragged; the switch exists for the callers that turn dragging off. */
    public void setDragEnable(boolean dragEnable) {
    }

    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
    }
}
