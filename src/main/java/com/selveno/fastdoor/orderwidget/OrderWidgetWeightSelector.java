/*
 * Shows an item weight or count in a text view and lets the user change it through a WeightDialog
 * bounded by minValue and maxValue. Each tap on the text view builds a new dialog from
 * DialogManager, seeded with the last confirmed value. Confirming stores the value, updates the
 * text and notifies OnGoodsWeightChangedListener, which then reads getCurrentValue. The text view
 * starts disabled and only activated(Fragment) enables it, and a disabled view does not deliver
 * taps to onClick.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WeightDialog;

/**
 * 物品重量/多少选择器
 */
public class OrderWidgetWeightSelector extends LinearLayout implements View.OnClickListener {

    private Activity mActivity;
    private TextView mTextWeight;

    private OnGoodsWeightChangedListener onGoodsWeightChangedListener;
    /**
     * Bounds handed to each new dialog; setRange passes them through as given.
     */
    private int minValue = 1;
    private int maxValue = 20;
    /**
     * Last confirmed value and the dialog's starting value; 1 until the first confirm.
     */
    private int currentValue = 1;

    /**
     * Does not inflate the layout, so mTextWeight stays null and the other methods need the
     * two-argument constructor.
     */
    public OrderWidgetWeightSelector(Context context) {
        super(context);
    }

    public OrderWidgetWeightSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_weight_selector, this);
        initView();
    }

    private void initView() {
        mTextWeight = (TextView) findViewById(R.id.tv_weight);
        mTextWeight.setOnClickListener(this);
        mTextWeight.setEnabled(false);
    }

    public OrderWidgetWeightSelector setOnGoodsWeightChangedListener(OnGoodsWeightChangedListener onGoodsWeightChangedListener) {
        this.onGoodsWeightChangedListener = onGoodsWeightChangedListener;
        return this;
    }

    /**
     * 设置上限和下限
     */
    public OrderWidgetWeightSelector setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        return this;
    }



    /**
     * Takes the fragment's Activity and enables the text view; a null fragment changes nothing.
     */
    public void activated(Fragment fragment) {
        if (fragment != null){
            activated(fragment.getActivity());
            mTextWeight.setEnabled(true);
        }
    }

    /**
     * Stores the Activity only and leaves the text view's enabled state as it is.
     */
    public void activated(Activity activity) {
        if (activity != null){
            mActivity = activity;
        }
    }

    public int getCurrentValue() {
        return currentValue;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_weight){
            //重量
            if (mActivity != null) {
                // Without an Activity the tap does nothing. A fresh dialog is built on every tap,
                // so the latest range and value always reach it.
                new DialogManager()
                        .buildWeightDialog(mActivity)
                        .setRange(minValue, maxValue)
                        .setCurrentValue(currentValue)
                        .setOnConfirmClickedListener(new WeightDialog.OnConfirmClickedListener() {
                            @Override
                            public void onConfirmClicked(int value, String mLabel) {
                                currentValue = value;
                                // Below 1 a fixed under-one-kilo label is shown while currentValue
                                // keeps the raw value, so 0 stays 0; otherwise value and mLabel
                                // are joined with no space.
                                if (value < 1) {
                                    setGoodsWeight("1公斤以内");
                                } else {
                                    setGoodsWeight(value + mLabel);
                                }
                                if (onGoodsWeightChangedListener != null) {
                                    onGoodsWeightChangedListener.onGoodsWeightChanged();
                                }
                            }
                        })
                        .show();
            }
        }
    }


    private void setGoodsWeight(String text) {
        mTextWeight.setText(text);
    }

    /**
     * Carries no value; read getCurrentValue after it fires.
     */
    public interface OnGoodsWeightChangedListener{
        void onGoodsWeightChanged();
    }
}
