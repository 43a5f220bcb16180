/*
 * Checks the string-tag container: a tap on a TagView hands its position and text to the click
 * listener, and selection flips only through toggleSelectTagView, which this listener calls on
 * each tap.
 */
package com.selveno.fastdoor.views.tagview;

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

/**
 * The rating screen's tags: a tap reports the tag's position and text, and the listener's toggle
 * is what getIsViewSelected (read back into the submitted tags) tells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagContainerLayoutTest {

    @Test
    public void tapReportsTagAndToggleSelectsIt() {
        final TagContainerLayout layout = new TagContainerLayout(RuntimeEnvironment.getApplication());
        final List<String> reported = new ArrayList<>();
        layout.setTags(Arrays.asList("准时", "礼貌", "快"));
        layout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                reported.add(position + " " + text);
                // Selection changes here, inside the click callback, so the assertions below read
                // the effect of this toggle.
                layout.toggleSelectTagView(position);
            }

            // The interface needs all four callbacks; the test only taps, so the rest stay empty.
            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        // Tags are laid out in setTags order, so index 1 is "礼貌".
        layout.getTagView(1).performClick();
        assertEquals(Arrays.asList("1 礼貌"), reported);
        assertTrue(layout.getTagView(1).getIsViewSelected());
        // A toggle touches only its own tag; tag 0 stays unselected.
        assertFalse(layout.getTagView(0).getIsViewSelected());

        // A second tap toggles the same tag back off.
        layout.getTagView(1).performClick();
        assertFalse(layout.getTagView(1).getIsViewSelected());
    }
}
