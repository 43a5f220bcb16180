/*
 * Builds its content in code: a button bar over a row of wheels managed by WheelOptions, shown as
 * a full-width dialog at the bottom of the window. The Builder collects colours, the select
 * listener and per-wheel scroll listeners, and the private constructor reads them once, so later
 * Builder changes don't reach a built dialog. Callers fill the wheels through the setters. On
 * confirm the dialog reads the wheels' current positions or texts back from WheelOptions.
 */
package com.selveno.fastdoor.views.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.views.pickerview.view.WheelOptions;
import com.selveno.fastdoor.views.tagview.Utils;

import java.util.List;

/**
 * Bottom dialog with a cancel / confirm bar over up to three wheels. Cancel closes it; confirm
 * hands the chosen positions or texts to the select listener and leaves closing to it.
 */
public class OptionsPickerView extends Dialog implements View.OnClickListener {

    private final WheelOptions wheelOptions;
    private final TextView btnSubmit;
    /**
     * Each Builder constructor sets only one of these two, so a confirm reaches one listener,
     * either by positions or by texts.
     */
    private final OnOptionsSelectListener optionsSelectListener;
    private final OnOptionsSelectListenerNew optionsSelectListenerNew;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        optionsSelectListener = builder.optionsSelectListener;
        optionsSelectListenerNew = builder.optionsSelectListenerNew;

        LinearLayout bar = new LinearLayout(context);
        bar.addView(barButton(context, "取消", builder.cancelColor));
        // A zero-width spacer with weight 1 takes the free width, which pushes the submit button
        // to the right end of the bar.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        btnSubmit = barButton(context, "确定", builder.submitColor);
        bar.addView(btnSubmit);

        LinearLayout wheels = new LinearLayout(context);
        // WheelOptions adds three hidden wheels of equal weight to this row. Each becomes visible
        // only when its items are set, so unused wheels take no space.
        wheelOptions = new WheelOptions(wheels, builder.dividerColor,
                builder.scrollListener1, builder.scrollListener2, builder.scrollListener3);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        // This must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // This is set after setContentView so the window spans the full screen width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView barButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        int padding = (int) Utils.dp2px(context, 15);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        // Both bar buttons route here, and onClick tells them apart by comparing with btnSubmit.
        button.setOnClickListener(this);
        return button;
    }

    public void setNPicker1(List<String> items) {
        // The first wheel always starts at its first item.
        wheelOptions.setItems(0, items, 0);
    }

    public void setNPicker2(List<String> items, int selected) {
        // WheelOptions clamps selected into the list's range. A null or empty list becomes one
        // blank item.
        wheelOptions.setItems(1, items, selected);
    }

    public void setNPicker3(List<String> items, int selected) {
        wheelOptions.setItems(2, items, selected);
    }

    /** Two linked wheels: the second shows options2.get(position of the first). */
    public void setPicker(List<String> options1, List<List<String>> options2) {
        // options2 must have at least one entry and one entry for each options1 item, since the
        // second wheel starts from options2.get(0) and follows the first wheel's position.
        wheelOptions.setLinkedItems(options1, options2);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the submit button is the cancel button, which just closes the
        // dialog.
        if (v != btnSubmit) {
            dismiss();
            return;
        }
        // Confirm leaves the dialog open, so the listener decides whether to dismiss it.
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheelOptions.getCurrentItem(0), wheelOptions.getCurrentItem(1),
                    wheelOptions.getCurrentItem(2), v);
        }
        if (optionsSelectListenerNew != null) {
            optionsSelectListenerNew.onOptionsSelect(wheelOptions.getCurrentText(0), wheelOptions.getCurrentText(1),
                    wheelOptions.getCurrentText(2), v);
        }
    }

    public static class Builder {
        private final Context context;
        private OnOptionsSelectListener optionsSelectListener;
        private OnOptionsSelectListenerNew optionsSelectListenerNew;
        private int submitColor = Color.parseColor("#333333");
        private int cancelColor = Color.parseColor("#333333");
        /**
         * If left at 0, WheelOptions keeps the pickers' own divider.
         */
        private int dividerColor;
        private WheelOptions.OnItemScroolSelectListener scrollListener1, scrollListener2, scrollListener3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder(Context context, OnOptionsSelectListenerNew listener) {
            this.context = context;
            this.optionsSelectListenerNew = listener;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setOnItemScroolSelectListener1(WheelOptions.OnItemScroolSelectListener listener) {
            scrollListener1 = listener;
            return this;
        }

        public Builder setOnItemScroolSelectListener2(WheelOptions.OnItemScroolSelectListener listener) {
            scrollListener2 = listener;
            return this;
        }

        public Builder setOnItemScroolSelectListener3(WheelOptions.OnItemScroolSelectListener listener) {
            scrollListener3 = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current Builder values.
         */
        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    /** Receives the positions of the three wheels (0 for a wheel without items). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** Receives the texts of the three wheels (null for a wheel without items). */
    public interface OnOptionsSelectListenerNew {
        void onOptionsSelect(String options1Text, String options2Text, String options3Text, View v);
    }
}
