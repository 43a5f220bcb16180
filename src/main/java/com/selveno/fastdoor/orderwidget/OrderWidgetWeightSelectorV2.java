/*
 * Shows an item weight or count in a text view and lets the user change it through a WeightDialog
 * that opens when the layout is tapped. The dialog is built once, on the first tap, from the
 * range, current value and Activity held at that moment, and is then reused for every later tap.
 * Confirming stores the value (held at least 1), updates the text and notifies
 * OnGoodsWeightChangedListener, which then reads getCurrentValue.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.WeightDialog;

/**
 * 物品重量/多少选择器
 */
public class OrderWidgetWeightSelectorV2 extends LinearLayout {

    private Activity mActivity;
    private TextView mTextWeight;
    /**
     * Created on the first tap and reused for the life of the view.
     */
    private WeightDialog dialog;

    private OnGoodsWeightChangedListener onGoodsWeightChangedListener;
    private int minValue = 1;
    private int maxValue = 20;
    /**
     * Last confirmed value; 1 until the first confirm.
     */
    private int currentValue = 1;

    /**
     * Does not inflate the layout, so mTextWeight stays null and the other methods need the
     * two-argument constructor.
     */
    public OrderWidgetWeightSelectorV2(Context context) {
        super(context);
    }

    public OrderWidgetWeightSelectorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_weight_selector_v2, this);
        initView();
    }

    private void initView() {
        mTextWeight = (TextView) findViewById(R.id.tv_weight);
        setOnClickListener((v) -> {
            // Range, current value and Activity are read only here, on first creation, so later
            // setRange or activated calls do not reach an existing dialog.
            if (dialog == null){
                dialog = new DialogManager()
                    .buildWeightDialog(mActivity);
                dialog.setRange(minValue, maxValue);
                dialog.setCurrentValue(currentValue);
                dialog.setOnConfirmClickedListener(new WeightDialog.OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(int value, String mLabel) {

                            currentValue = value;
                            if (value < 1) {
                                // Below 1, "1kg" is shown and currentValue is held at 1.
                                currentValue = 1;
                                setGoodsWeight("1kg");
                            } else {
                                setGoodsWeight(value + mLabel);
                            }
                            if (onGoodsWeightChangedListener != null) {
                                onGoodsWeightChangedListener.onGoodsWeightChanged();
                            }

                        }
                });

            }

            // The same dialog is shown on every tap, keeping whatever state it held from the last
            // show.
            dialog.show();


        });
        // The click listener sits on the layout, not on this text view; activated(Fragment) is the
        // call that enables the text view.
        mTextWeight.setEnabled(false);
    }

    public OrderWidgetWeightSelectorV2 setOnGoodsWeightChangedListener(OnGoodsWeightChangedListener onGoodsWeightChangedListener) {
        this.onGoodsWeightChangedListener = onGoodsWeightChangedListener;
        return this;
    }

    /**
     * 设置上限和下限
     */
    public OrderWidgetWeightSelectorV2 setRange(int min, int max) {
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
     * Stores the Activity only; it has no effect once the dialog exists.
     */
    public void activated(Activity activity) {
        if (activity != null){
            mActivity = activity;
        }
    }

    public int getCurrentValue() {
        return currentValue;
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
