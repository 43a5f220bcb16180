package com.selveno.fastdoor.views.tagview2;

import android.content.Context;

/**
 * A tag shown for a TagEntity: it looks selected while the entity is checked.
 */
public class TagView extends com.selveno.fastdoor.views.tagview.TagView {

    TagView(Context context, TagEntity tag) {
        super(context, tag.getTagName(), defaultColors());
        setViewSelected(tag.isChecked());
    }

    void setChecked(boolean checked) {
        setViewSelected(checked);
    }

    public interface OnTagClickListener {
        void onTagClick(TagEntity tagEntity, int position);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
