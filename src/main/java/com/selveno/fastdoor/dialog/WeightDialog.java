/*
 * Lets the user step an integer count between a minimum and a maximum with minus and plus buttons,
 * and reports each change and the confirmed value to optional listeners. onViewCreate binds the
 * views and shows currentValue. sub and add move it by step, clamp it to the range, refresh the
 * button states and text, then notify the change listener. currentValue, minValue and maxValue are
 * shared by the stepper, setRange and setCurrentValue. setRange touches the buttons, so it must
 * run after the view has been created.
 */
package com.selveno.fastdoor.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selveno.fastdoor.R;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

/**
 * 重量
 * <p/>
 */
public class WeightDialog extends MasterDialog implements View.OnClickListener {
    private TextView mCancel;
    private TextView mTitle;
    protected TextView mConfirm;
    private TextView mSub;
    private TextView mValue;
    private TextView mAdd;
    private TextView mSymbol;
    /**
     * Protected so subclasses can read it when confirm is pressed.
     */
    protected int currentValue = 1;
    private int minValue = 1;
    private int maxValue = 20;
    /**
     * Private and only set here, so every press moves the value by 1.
     */
    private int step = 1;
    private OnCountChangedListener onCountChangedListener;
    private OnConfirmClickedListener onConfirmClickedListener;

    public static final int DEFULT_MINVALUE = 1;

    public static final int DEFULT_MAXVALUE = 20;

    public static final int DEFULT_STEP = 1;

    public WeightDialog(DialogBuilder dialogBuilder) {
        super(dialogBuilder);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_type_weight, parent, false);
    }

    @Override
    public void onViewCreate(View view) {
        mCancel = (TextView) view.findViewById(R.id.dialog_type_weight_cancel);
        mTitle = (TextView) view.findViewById(R.id.dialog_type_weight_title);
        mConfirm = (TextView) view.findViewById(R.id.dialog_type_weight_confirm);
        mSub = (TextView) view.findViewById(R.id.dialog_type_weight_sub);
        mValue = (TextView) view.findViewById(R.id.dialog_type_weight_value);
        mAdd = (TextView) view.findViewById(R.id.dialog_type_weight_add);
        mSymbol = (TextView) view.findViewById(R.id.dialog_type_weight_symbol);

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mSub.setOnClickListener(this);
        mAdd.setOnClickListener(this);

        mValue.setText(currentValue + "");
        // Button states are set from the start value, so a value already at a bound opens with
        // that side disabled.
        setEnable();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_type_weight_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_type_weight_confirm) {
            dismiss();
            if (onConfirmClickedListener != null) {
                // The symbol label's text is reported along with the count.
                onConfirmClickedListener.onConfirmClicked(currentValue, mSymbol.getText().toString());
            }
        } else if (v.getId() == R.id.dialog_type_weight_sub) {
            sub();
        } else if (v.getId() == R.id.dialog_type_weight_add) {
            add();
        }
    }

    private void sub() {
        // Clamp after subtracting: at 1 with min 1, 1 − 1 = 0 is pulled back to 1; the change
        // listener still fires even though the value did not move.
        currentValue -= step;
        if (currentValue <= minValue) {
            currentValue = minValue;
        }
        setEnable();
        mValue.setText(currentValue + "");
        if (onCountChangedListener != null) {
            onCountChangedListener.onCountChanged(currentValue);
        }
    }

    private void add() {
        // At 20 with max 20, 20 + 1 = 21 is pulled back to 20; the change listener still fires.
        currentValue += step;
        if (currentValue >= maxValue) {
            currentValue = maxValue;
        }
        setEnable();
        mValue.setText(currentValue + "");
        if (onCountChangedListener != null) {
            onCountChangedListener.onCountChanged(currentValue);
        }
    }

    private void setEnable() {
        // Each button is enabled only while one more step in its direction stays inside the range,
        // and its text color switches between two fixed colors to match.
        mAdd.setEnabled(currentValue < maxValue);
        mAdd.setTextColor(mAdd.isEnabled() ? Color.parseColor("#4EB97B") : Color.parseColor("#8a8a8a"));
        mSub.setEnabled(currentValue > minValue);
        mSub.setTextColor(mSub.isEnabled() ? Color.parseColor("#4EB97B") : Color.parseColor("#8a8a8a"));
    }

    /**
     * 设置计数范围也就是最小值和最大值
     *
     * @param minValue
     * @param maxValue
     */
    public WeightDialog setRange(int minValue, int maxValue) {
        // Only a strictly increasing pair is applied; equal or reversed bounds are ignored.
        // currentValue is not re-clamped here, so calling setCurrentValue after setRange brings it
        // into the new range.
        if (maxValue > minValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
        setEnable();
        return this;
    }

    /**
     * 设置当前数量
     *
     * @param currentValue
     */
    public WeightDialog setCurrentValue(int currentValue) {
        // Clamps into [minValue, maxValue]: with 1..20, 25 becomes 20 and 0 becomes 1. The text
        // changes only once mValue is bound; before that, onViewCreate shows the stored value.
        this.currentValue = currentValue > maxValue ? maxValue : currentValue < minValue ? minValue : currentValue;
        if (mValue != null) {
            mValue.setText(this.currentValue + "");
        }
        return this;
    }

    public int getCurrentValue() {
        return this.currentValue;
    }

    /**
     * 计数改变事件
     *
     * @param onCountChangedListener
     */
    public WeightDialog setOnCountChangedListener(OnCountChangedListener onCountChangedListener) {
        this.onCountChangedListener = onCountChangedListener;
        return this;
    }

    /**
     * 设置确认点击监听
     *
     * @param onConfirmClickedListener
     */
    public WeightDialog setOnConfirmClickedListener(OnConfirmClickedListener onConfirmClickedListener) {
        this.onConfirmClickedListener = onConfirmClickedListener;
        return this;
    }

    /**
     * 计数改变事件
     */
    public interface OnCountChangedListener {
        void onCountChanged(int countValue);
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked(int countValue, String symbol);
    }

}
