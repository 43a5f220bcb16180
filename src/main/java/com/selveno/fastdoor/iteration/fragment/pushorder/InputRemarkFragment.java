/*
 * A fragment that shows one text box for an order remark and returns its text to the caller.
 * onCreateView inflates the layout and calls initData directly, which prefills the box from the
 * host activity's launch intent and opens the keyboard. onClick hides the keyboard on any click,
 * finishes on tv_back, and on tv_right_menu sets RESULT_OK with the text under RESULT_TEXT before
 * finishing.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.util.InputTools;

public class InputRemarkFragment extends BaseFragment {
	private EditText mEtInput;
	public static final String TITLE = "订单备注";
	public static final String RIGHT = "确定";
	/**
	 * The extra key read from the activity intent for prefilling the box.
	 */
	public static final String TAKE_TEXT ="TAKE_TEXT";
	/**
	 * The extra key under which the entered text is returned.
	 */
	public  static  final  String RESULT_TEXT ="result_text";
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the parent is null, layout params declared on the root of the XML are not
		// applied.
		rootView = View.inflate(getActivity(), R.layout.fragment_input_remark,
				null);
		mEtInput = (EditText) rootView.findViewById(R.id.et_input_remark);
		initData();

		return rootView;

	}

	@Override
	protected void initView() {

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
        // This reads the activity's intent, not fragment arguments, so the caller must put
        // TAKE_TEXT on the activity's launch intent.
        Intent intent = getActivity().getIntent();
        if(intent!=null){
			String temp = intent.getStringExtra(TAKE_TEXT);
			// If the extra is missing or empty, the box stays blank.
			if(!TextUtils.isEmpty(temp))
				mEtInput.setText(temp);
		}
		InputTools.showKeyBoard(mEtInput);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, before any finish, so it does not linger over
		// the previous screen.
		InputTools.TimerHideKeyboard(mEtInput);
		if (v.getId() == R.id.tv_back) {
			getActivity().finish();
		} else if (v.getId() == R.id.tv_right_menu) {
			// Even an empty box is returned, so the caller receives an empty string rather than a
			// missing extra.
			String text = mEtInput.getText().toString();
			if("".equals(text))
				text="";
			Intent intent = new Intent();
			intent.putExtra(RESULT_TEXT,text);
			getActivity().setResult(Activity.RESULT_OK,intent);
			getActivity().finish();
		}
	}

}
