/*
 * Stand-in for the WheelPicker library's WheelDatePicker (not served): three Android NumberPickers
 * (year, month, day) that report the chosen date.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class WheelDatePicker extends LinearLayout {
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private OnDateSelectedListener mListener;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        mYear = add(now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR) + 10, now.get(Calendar.YEAR));
        mMonth = add(1, 12, now.get(Calendar.MONTH) + 1);
        mDay = add(1, 31, now.get(Calendar.DAY_OF_MONTH));
        fitDays();
    }

    private NumberPicker add(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnValueChangedListener((p, oldVal, newVal) -> {
            fitDays();
            if (mListener != null) {
                mListener.onDateSelected(this, getCurrentDate());
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The day wheel holds as many days as the chosen month has. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        return c.getTime();
    }

    public void setSelectedYear(int year) {
        mYear.setMinValue(Math.min(mYear.getMinValue(), year));
        mYear.setMaxValue(Math.max(mYear.getMaxValue(), year));
        mYear.setValue(year);
        fitDays();
    }

    public void setSelectedMonth(int month) {
        mMonth.setValue(month);
        fitDays();
    }

    public void setSelectedDay(int day) {
        mDay.setValue(day);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setWrapSelectorWheel(cyclic);
        mMonth.setWrapSelectorWheel(cyclic);
        mDay.setWrapSelectorWheel(cyclic);
    }

    /**
     * Below API 29 the colour is dropped here; the WheelPicker library colours items on any
     * version.
     */
    public void setItemTextColor(int color) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            mYear.setTextColor(color);
            mMonth.setTextColor(color);
            mDay.setTextColor(color);
        }
    }

    public void setItemTextSize(int px) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            mYear.setTextSize(px);
            mMonth.setTextSize(px);
            mDay.setTextSize(px);
        }
    }

    /** NumberPicker draws the selected value like the others; the colour stays the item colour. */
    public void setSelectedItemTextColor(int color) {
    }

    /**
     * Does nothing in this stub; the WheelPicker library sets how many items the wheel shows.
     */
    public void setVisibleItemCount(int count) {
    }

    /**
     * Ignored here; the library sets the gap between items.
     */
    public void setItemSpace(int space) {
    }

    /**
     * Ignored here; the library fades items toward the wheel's edges.
     */
    public void setAtmospheric(boolean atmospheric) {
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }
}
