/*
 * Reads a tip typed in yuan from one EditText and keeps it in tips as whole fen. After every edit
 * the text is parsed, multiplied by PRICE_UNIT and rounded with Math.round, then handed to
 * OnTipChangedListener if one is set. getTips returns the stored value, and getRemark returns the
 * raw text of the same field.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.fastdoor.R;

/**
 * 小费
 */
public class OrderWidgetTipV2 extends LinearLayout{

	private TextView mTvDesc;
	private EditText mTextRemark;

	private OnTipChangedListener onTipChangedListener;
	public static final int PRICE_UNIT = 100; //金额最低单位分,小费扩大数值
	/**
	 * Tip in fen, held as a whole-number double; 0 until the first edit.
	 */
	private double tips;

	/**
	 * Does not inflate the layout, so the views stay null and the other methods need the
	 * two-argument constructor.
	 */
	public OrderWidgetTipV2(Context context) {
		super(context);
	}

	public OrderWidgetTipV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_order_widget_tip_v2, this);
		initView();
	}

	public OrderWidgetTipV2 setOnTipChangedListener(OnTipChangedListener onTipChangedListener) {
		this.onTipChangedListener = onTipChangedListener;
		return this;
	}


	private void initView() {
		mTvDesc = (TextView) findViewById(R.id.tv_tip_desc);
		mTextRemark = (EditText) findViewById(R.id.tv_remark);
		mTextRemark.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Empty or non-numeric text such as "" or "." throws and counts as 0. Math.round
				// returns a long that is widened back into tips, so "NaN" typed in ends as 0 and
				// "2.5" as 250.0.
				try {
					tips = Double.parseDouble(s.toString());
				}catch (Exception e){
					e.printStackTrace();
					tips = 0;
				}
				// Rounded to whole fen: "2.5" gives 250.0, and "0.015" gives 2.0.
				tips = Math.round(tips * PRICE_UNIT);
				if (onTipChangedListener != null){
					onTipChangedListener.onTipsChanged(tips);
				}
			}
		});
	}

	/**
	 * Blank text is ignored and the current description stays.
	 */
	public void setTextDesc(String text) {
		if (!TextUtils.isEmpty(text)) {
			mTvDesc.setText(text);
		}
	}

	/**
	 * Puts the drawable at the start of the description; 0 leaves that side without a drawable.
	 */
	public void setIcons(int resId) {
		mTvDesc.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setHints(String text) {
		if (!TextUtils.isEmpty(text)) {
			mTextRemark.setHint(text);
		}
	}

	/**
	 * Returns the unparsed text of the tip field, not a separate remark.
	 */
	public String getRemark() {
		return mTextRemark.getText().toString();
	}

	public double getTips() {
		return tips;
	}

	/**
	 * Receives the tip in fen after every edit, including edits that leave it unchanged.
	 */
	public interface OnTipChangedListener{
		void onTipsChanged(double tips); //小费数额，单位分
	}
}
