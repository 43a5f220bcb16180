/*
 * Checks the entity-tag container in SINGLE mode: a tap on one TagView checks that tag's
 * TagEntity, unchecks the others and hands the tapped entity to the click listener. The layout
 * writes checked states into the same TagEntity objects the test passed in, and each TagView's
 * selected state follows them.
 */
package com.selveno.fastdoor.views.tagview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The same-day order's area tags: in SINGLE mode a tap checks that area alone and reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagContainerLayoutTest {

    @Test
    public void singleModeTapChecksOnlyTheTappedTagAndReportsIt() {
        // Only the first entity is built checked; the last number is the value getData returns, so
        // "远郊" carries 20.
        List<TagEntity> tags = Arrays.asList(new TagEntity("市区", true, 8), new TagEntity("郊区", 12), new TagEntity("远郊", 20));
        TagContainerLayout layout = new TagContainerLayout(RuntimeEnvironment.getApplication());
        final List<Object> reported = new ArrayList<>();
        layout.setTags(tags);
        // The mode is set after the tags, and the tags already in place follow it.
        layout.setSelectMode(TagContainerLayout.SelectMode.SINGLE);
        layout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagEntity tagEntity, int position) {
                reported.add(tagEntity.getData());
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        // The view of an entity that starts checked starts out selected.
        assertTrue(((TagView) layout.getChildAt(0)).getIsViewSelected());
        // Tag views are the layout's direct children in list order, so child 2 is "远郊".
        layout.getChildAt(2).performClick();

        // The listener gets the entity itself, and its data, 20, is recorded.
        assertEquals(Arrays.asList((Object) 20), reported);
        // SINGLE mode clears the first tag's initial check when another tag is tapped.
        assertFalse(tags.get(0).isChecked());
        assertFalse(tags.get(1).isChecked());
        assertTrue(tags.get(2).isChecked());
        // The views follow the entities: the first is deselected and the tapped one is selected.
        assertFalse(((TagView) layout.getChildAt(0)).getIsViewSelected());
        assertTrue(((TagView) layout.getChildAt(2)).getIsViewSelected());
    }
}
