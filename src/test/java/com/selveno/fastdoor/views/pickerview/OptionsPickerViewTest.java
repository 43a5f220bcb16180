/*
 * Drives the picker dialog as a user would: build it with a confirm callback, fill its wheels,
 * show it, then find the NumberPicker wheels and the "确定" button in the window's view tree. A
 * wheel is moved by setting its value and firing its change listener by hand, and clicking the
 * button makes the picker call back. One test covers linked wheels reporting positions; the other
 * covers three separate wheels reporting scroll indexes and then texts.
 */
package com.selveno.fastdoor.views.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order forms' time pickers: what the wheels report while moving and on confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OptionsPickerViewTest {

    /**
     * A real set-up Activity gives the dialog a window to attach to when show() is called.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void linkedSecondWheelFollowsTheFirstAndConfirmReportsPositions() {
        final int[] picked = new int[3];
        // The lambda's parameter types pick the Builder overload whose callback receives the three
        // selected positions.
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, (int o1, int o2, int o3, View v) -> {
            picked[0] = o1;
            picked[1] = o2;
            picked[2] = o3;
        }).build();
        // The second list holds one list of slots per first-wheel item: "今天" has one entry, "明天"
        // has three.
        picker.setPicker(Arrays.asList("今天", "明天"), Arrays.asList(
                Arrays.asList("尽快取货"), Arrays.asList("08:00-09:00", "09:00-10:00", "10:00-11:00")));
        picker.show();
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());

        // Moving the first wheel to "明天" must swap the second wheel's items to that day's three
        // slots.
        move(wheels.get(0), 1);
        assertArrayEquals(new String[]{"08:00-09:00", "09:00-10:00", "10:00-11:00"}, wheels.get(1).getDisplayedValues());
        move(wheels.get(1), 2);
        confirm(picker);

        // No third list was given, so the third position stays 0.
        assertArrayEquals(new int[]{1, 2, 0}, picked);
    }

    @Test
    public void dayHourMinuteWheelsReportIndexesWhileMovingAndTextsOnConfirm() {
        final String[] texts = new String[3];
        final List<String> scrolled = new ArrayList<>();
        // With String parameters the callback receives the selected texts instead of positions.
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(activity, (String t1, String t2, String t3, View v) -> {
            texts[0] = t1;
            texts[1] = t2;
            texts[2] = t3;
        });
        // Each scroll listener records the indexes it is given; d1 and d2 go unused.
        builder.setOnItemScroolSelectListener1((i1, d1, i2, d2) -> scrolled.add("day " + i1 + "," + i2));
        builder.setOnItemScroolSelectListener2((i1, d1, i2, d2) -> scrolled.add("hour " + i1 + "," + i2));
        builder.setOnItemScroolSelectListener3((i1, d1, i2, d2) -> scrolled.add("minute " + i1));
        OptionsPickerView picker = builder.build();
        picker.setNPicker1(Arrays.asList("2024-05-01 今天", "2024-05-02 明天", "2024-05-03 后天"));
        picker.setNPicker2(Arrays.asList("尽快送达", "10点", "11点"), 0);
        picker.setNPicker3(Arrays.asList("00分", "30分"), 0);
        picker.show();
        List<NumberPicker> wheels = wheels(picker.getWindow().getDecorView(), new ArrayList<>());

        move(wheels.get(0), 1);
        move(wheels.get(1), 2);
        move(wheels.get(2), 1);
        confirm(picker);

        // The day listener hears the new day 1 with the hour wheel still at 0; the hour listener
        // hears day 1 and hour 2; the minute listener hears its own index.
        assertEquals(Arrays.asList("day 1,0", "hour 1,2", "minute 1"), scrolled);
        assertArrayEquals(new String[]{"2024-05-02 明天", "11点", "30分"}, texts);
    }

    /** What a user's scroll does: the wheel's value changes and its listener hears of it. */
    private static void move(NumberPicker wheel, int index) {
        // NumberPicker.setValue does not call the change listener, so the listener is fetched
        // through the Robolectric shadow and called with the old and new values.
        int old = wheel.getValue();
        wheel.setValue(index);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, index);
    }

    private static void confirm(OptionsPickerView picker) {
        // find returns null when no view shows the text, and then this click throws a
        // NullPointerException.
        find(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Depth first, children in index order, so the list follows the view tree's order. A
     * NumberPicker is itself a ViewGroup, but it is added without its children being searched.
     */
    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text, and the first
        // match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
