/*
 * Changes the password. Submit checks both fields and sends the old and new passwords. A reply
 * whose data status is "ok" shows a tip, finishes the page and calls goToLogin. Unlike the other
 * profile pages, the view is inflated again on every onCreateView.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;

/**
 * 我 ——> 个人信息
 * 修改密码
 */
public class CustomerPwdFragment extends BaseHaveHandlerFragment<SimpleResultBean> {

	public static final String TITLE = "修改密码";
	private EditText et_pwd_old;
	private EditText et_pwd_new;
	private View rootView;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = View.inflate(mActivity, R.layout.fragment_customer_pwd,
				null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		et_pwd_old = (EditText) rootView.findViewById(R.id.et_pwd_old);
		et_pwd_new = (EditText) rootView.findViewById(R.id.et_pwd_new);
		rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				InputTools.hideKeyboard(et_pwd_new);
				modifyPassword();
				break;

		}
	}

	/**
	 * 修改用户密码
	 */
	private void modifyPassword() {
		// Both values are trimmed, so surrounding spaces never count toward the length or the
		// comparison.
		String oldPwd = et_pwd_old.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			Tips.tipLong("请输入原密码");
			return;
		}
		String newPwd = et_pwd_new.getText().toString().trim();
		// The new password must keep at least 6 characters after trimming: "12345" is rejected and
		// "123456" passes. It must also differ from the old one.
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
			Tips.tipLong("请输入6位以上新密码");
			return;
		}
		if(oldPwd.equals(newPwd)){
			Tips.tipLong("新密码与原密码不能相同");
			return;
		}
		NetApi.modifyCustomerPassword(oldPwd, newPwd, mJsonHandler);
	}

	@Override
	protected Class<SimpleResultBean> setResponseClass() {
		return SimpleResultBean.class;
	}

	@Override
	protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
		// A reply without data, or with any status other than "ok", leaves the page open and shows
		// no tip.
		SimpleResultBean.DataEntity data = response.getData();
		if (data == null) {
			return;
		}
		if ("ok".equals(data.getStatus())) {
			Tips.tipLong("密码修改成功");
			mActivity.finish();
			goToLogin();
		}
	}

	@Override
	protected void onBeforeHandleSuccessResult() {
		DialogHelper.dismiss(progressDialog);
	}

	@Override
	protected void onFailure() {
		DialogHelper.dismiss(progressDialog);
	}

	@Override
	protected void onHttpStart() {
		progressDialog = DialogHelper.showProgressDialog(progressDialog,
				mActivity, "修改中...");
	}

}
