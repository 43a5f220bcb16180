/*
 * Gathers special delivery options from four check boxes, plus an optional collected-payment
 * amount typed into a dialog. The box bound as mCbOne2One and the amount box stay disabled until
 * activated supplies the Activity the dialog is built on. Changes to the cb_usecar and cb_car
 * boxes are forwarded to OnUserCardCheckedListener. Tapping the amount box opens a price dialog
 * whose submit parses the input into agentPrice and sets the box's label and check state.
 * getDeliverType turns the checked boxes into a comma-separated code list.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.InputTools;

public class OrderWidgetSpecial extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private CheckBox mCbWarmBox;
    private CheckBox mCbOne2One;
    private CheckBox mCbAgentPrice;
    private CheckBox mCbUseCar;
    private AlertDialog agentDialog;
    /**
     * Holds the last value accepted by the dialog's submit button. It is 0 for empty or unparsable
     * input, and any value of 0 or less leaves the box unchecked.
     */
    private double agentPrice;

    private Activity mActivity;
    private EditText mEtAgentPrice;

    public OrderWidgetSpecial(Context context) {
        super(context);
    }

    public OrderWidgetSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_order_widget_spical, this);
        initView();
    }

    private void initView() {
        mCbWarmBox = (CheckBox) this.findViewById(R.id.cb_warmbox);
        mCbOne2One = (CheckBox) this.findViewById(R.id.cb_usecar);
        mCbAgentPrice = (CheckBox) this.findViewById(R.id.cb_agentprice);
        mCbUseCar = (CheckBox) this.findViewById(R.id.cb_car);
        mCbOne2One.setOnCheckedChangeListener(this);
        mCbUseCar.setOnCheckedChangeListener(this);
        mCbAgentPrice.setOnClickListener(this);
        // Disabled at first because showEditAgentPriceDialog needs mActivity, which only activated
        // sets.
        setViewEnable(false);
    }


    /**
     * 设置是否可以点击
     *
     * @param isable
     */
    public void setViewEnable(boolean isable) {
        mCbOne2One.setEnabled(isable);
        mCbAgentPrice.setEnabled(isable);
    }

    OnUserCardCheckedListener onUserCardCheckedListener;

    public interface OnUserCardCheckedListener {
        void onCheckedChanged(boolean ischeck);
    }

    public void setOnUserCardCheckedListener(OnUserCardCheckedListener onUserCardCheckedListener) {
        this.onUserCardCheckedListener = onUserCardCheckedListener;
    }

    OnAgentPriceCheckedListener onAgentPriceCheckedListener;

    public interface OnAgentPriceCheckedListener {
        void onAgentPriceChanged(double price);
    }

    public void setOnAgentPriceCheckedListener(OnAgentPriceCheckedListener onAgentPriceCheckedListener) {
        this.onAgentPriceCheckedListener = onAgentPriceCheckedListener;
    }

    public boolean getIsWarmBox() {
        return mCbWarmBox.isChecked();
    }

    public boolean isOne2One() {
        return mCbOne2One.isChecked();
    }

    public boolean isAgentPrice() {
        return mCbAgentPrice.isChecked();
    }

    public boolean isUseCar() {
        return mCbUseCar.isChecked();
    }

    private void setAgentPrice(double price) {
        // A positive amount is shown in the label and checks the box; zero or a negative amount
        // restores the default label and unchecks it.
        if (price > 0) {
            mCbAgentPrice.setText("代收" + price);
            mCbAgentPrice.setChecked(true);
        } else {
            mCbAgentPrice.setText("代收货款");
            mCbAgentPrice.setChecked(false);
        }
    }

    /**
     * 用于给widget配置activity
     */
    public void activated(Activity activity) {
        // A null activity is ignored and leaves the views disabled.
        if (activity != null) {
            mActivity = activity;
            //添加配置成功！就允许能使用它
            setViewEnable(true);
        }
    }

    public double getAgentPrice() {
        return agentPrice;
    }

    public void setAgentCheckBoxVisiable(int visiable) {
        mCbAgentPrice.setVisibility(visiable);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // cb_usecar is the view bound to mCbOne2One. It and cb_car both call the same callback
        // with only the new state.
        if (buttonView.getId() == R.id.cb_usecar) {
            if (onUserCardCheckedListener != null) {
                onUserCardCheckedListener.onCheckedChanged(isChecked);
            } else if (buttonView.getId() == R.id.cb_agentprice) {
                mCbAgentPrice.setChecked(!isChecked);
            }
        } else if (buttonView.getId() == R.id.cb_car) {
            if (onUserCardCheckedListener != null) {
                onUserCardCheckedListener.onCheckedChanged(isChecked);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_agentprice) {
            // The tap has already toggled the box, so this puts it back to its state before the
            // tap. Submit then sets the final state from the parsed amount, while cancel leaves
            // the restored state.
            mCbAgentPrice.setChecked(!mCbAgentPrice.isChecked());
            showEditAgentPriceDialog();
        }
    }

    private void showEditAgentPriceDialog() {
        // The dialog is built once and reused; each later opening clears the input and opens the
        // keyboard again.
        if (agentDialog != null) {
            mEtAgentPrice.setText("");
            agentDialog.show();
            InputTools.toggleKeyBoard(mEtAgentPrice,"open");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_price, null);
        mEtAgentPrice = view.findViewById(R.id.et_price);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                agentDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pricetext = mEtAgentPrice.getText().toString();
                if (!TextUtils.isEmpty(pricetext)) {
                    try {
                        // For example, "12.5" stores 12.5 and gives a checked box with 12.5 in its
                        // label, while "12.a" throws, falls back to 0 and leaves the box
                        // unchecked.
                        OrderWidgetSpecial.this.agentPrice = Double.parseDouble(pricetext);
                    } catch (Exception e) {
                        OrderWidgetSpecial.this.agentPrice = 0;
                    }
                } else {
                    OrderWidgetSpecial.this.agentPrice = 0;
                }

                if (OrderWidgetSpecial.this.agentPrice > 0) {
                    setAgentPrice(agentPrice);
                    mCbAgentPrice.setChecked(true);
                } else {
                    setAgentPrice(agentPrice);
                    mCbAgentPrice.setChecked(false);
                }
                agentDialog.dismiss();
            }
        });
        builder.setView(view);
        agentDialog = builder.create();
        // Hides the keyboard however the dialog closes, whether by cancel, submit or dismissal
        // outside the buttons.
        agentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputTools.hideKeyboard(mActivity);
            }
        });
        agentDialog.show();
        InputTools.toggleKeyBoard(mEtAgentPrice,"open");
    }

    /**
     * 获取配送类型(1-保温袋配送，2-一对一配送，3-用车，可多选，逗号隔开)
     *
     * @return
     */
    public String getDeliverType() {
        // Empty when initView never ran, as with the context-only constructor.
        if (mCbWarmBox == null) return "";
        StringBuilder typeBuilder = new StringBuilder();
        if (mCbWarmBox.isChecked()) {
            typeBuilder.append("1");
        }
        if (mCbOne2One.isChecked()) {
            typeBuilder.append(",");
            typeBuilder.append("2");
        }
        if (mCbUseCar.isChecked()) {
            typeBuilder.append(",");
            typeBuilder.append("3");
        }
        String typeInfo = typeBuilder.toString();
        // Only code 1 is written without a leading comma, so the comma is stripped whenever box 1
        // is unchecked. For example, the one-to-one and car boxes alone build ",2,3", which
        // becomes "2,3"; all three give "1,2,3"; none gives "".
        if (typeInfo.startsWith(",")) {
            typeInfo = typeInfo.replaceFirst(",", "");
        }

        return typeInfo;
    }

}
