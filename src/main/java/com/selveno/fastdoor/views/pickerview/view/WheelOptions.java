package com.selveno.fastdoor.views.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selveno.fastdoor.iteration.view.MyNumberPicker;
import com.selveno.fastdoor.views.tagview.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Up to three wheels side by side. A wheel shows once it gets items. With linked items (setPicker)
 * the second wheel follows the first. When the user moves a wheel, its scroll listener hears of
 * it; setting items does not call the listeners.
 */
public class WheelOptions {

    private final MyNumberPicker[] wheels = new MyNumberPicker[3];
    private final OnItemScroolSelectListener[] scrollListeners;
    @SuppressWarnings("unchecked")
    private final List<String>[] items = new List[3];
    private List<List<String>> linkedItems;

    public WheelOptions(LinearLayout parent, int dividerColor, OnItemScroolSelectListener... scrollListeners) {
        this.scrollListeners = scrollListeners;
        for (int i = 0; i < wheels.length; i++) {
            final int wheel = i;
            wheels[i] = new MyNumberPicker(parent.getContext());
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setVisibility(View.GONE);
            if (dividerColor != 0) {
                wheels[i].setDividerColorAndHeight(dividerColor, (int) Utils.dp2px(parent.getContext(), 1));
            }
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelMoved(wheel);
                }
            });
            parent.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setItems(int wheel, List<String> list, int selected) {
        items[wheel] = list == null || list.isEmpty() ? Collections.singletonList("") : list;
        MyNumberPicker picker = wheels[wheel];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items[wheel].size() - 1);
        picker.setDisplayedValues(items[wheel].toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(selected, items[wheel].size() - 1)));
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(View.VISIBLE);
    }

    public void setLinkedItems(List<String> options1, List<List<String>> options2) {
        linkedItems = options2;
        setItems(0, options1, 0);
        setItems(1, options2.get(0), 0);
    }

    public int getCurrentItem(int wheel) {
        return items[wheel] == null ? 0 : wheels[wheel].getValue();
    }

    /** The text shown on a wheel, null for a wheel that has no items. */
    public String getCurrentText(int wheel) {
        return items[wheel] == null ? null : items[wheel].get(wheels[wheel].getValue());
    }

    /**
     * A moved wheel updates the linked second wheel, then tells its listener: wheels 1 and 2 report
     * (first wheel index and text, second wheel index and text), wheel 3 reports its own index and
     * text first, then the second wheel's.
     */
    void onWheelMoved(int wheel) {
        if (wheel == 0 && linkedItems != null) {
            setItems(1, linkedItems.get(getCurrentItem(0)), 0);
        }
        OnItemScroolSelectListener listener = wheel < scrollListeners.length ? scrollListeners[wheel] : null;
        if (listener == null) {
            return;
        }
        if (wheel == 2) {
            listener.onItemSelect(getCurrentItem(2), getCurrentText(2), getCurrentItem(1), getCurrentText(1));
        } else {
            listener.onItemSelect(getCurrentItem(0), getCurrentText(0), getCurrentItem(1), getCurrentText(1));
        }
    }

    public interface OnItemScroolSelectListener {
        void onItemSelect(int item1, Object date1, int item2, Object date2);
    }
}
