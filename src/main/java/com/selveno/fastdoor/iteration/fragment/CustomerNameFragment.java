/*
 * Edits the nickname on a page opened by CustomerFragment. The current name arrives in the
 * activity's intent and is sent to the server only if it changed. The new name goes back to the
 * caller as an activity result under CustomerFragment.KEY_EDIT_DATA. On success the pref cache is
 * updated, and when the fillin_flag pref is false FdHxSdkHelper also gets the new id and nick.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseHaveHandlerFragment;
import com.selveno.fastdoor.iteration.bean.ModifyCustomerBasicInfoBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * 我 ——> 个人信息
 * 修改用户名
 */
public class CustomerNameFragment extends BaseHaveHandlerFragment<ModifyCustomerBasicInfoBean> {

    public static final String TITLE = "修改昵称";
    private View rootView;
    private EditText et_name;
    /**
     * Name received at start; modifyName compares against it to skip a request when nothing
     * changed.
     */
    private String nameOld;
    /**
     * Set in modifyName and read in onSuccess, so the cached and returned name is the one that was
     * sent.
     */
    private String nameNew;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_customer_name, null);
        }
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
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        et_name = (EditText) rootView.findViewById(R.id.et_name);
    }

    @Override
    protected void initData() {
        // Reads the hosting activity's intent, because CustomerFragment puts the name there and
        // not into fragment arguments.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            nameOld = intent.getStringExtra(CustomerFragment.KEY_EDIT_DATA);
            if (!TextUtils.isEmpty(nameOld)) {
                et_name.setText(nameOld);
            }
        }
        // Puts the cursor at the end of the text, then opens the keyboard.
        et_name.setSelection(et_name.getText().length());
        InputTools.toggleKeyBoard(et_name, "open");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                InputTools.hideKeyboard(et_name);
                modifyName();
                break;
        }
    }

    /**
     * 修改用户昵称
     */
    private void modifyName() {
        // Input is trimmed, so a blank or spaces-only name is rejected. An unchanged name, for
        // example old "Tom" and input " Tom ", finishes with the success tip, sends no request and
        // sets no result.
        nameNew = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(nameNew)) {
            Tips.tipLong("请输入用户名");
            return;
        }
        if (nameNew.equals(nameOld)) {
            Tips.tipLong("保存成功");
            mActivity.finish();
            return;
        }
        // Name only: gender -1 and no file.
        NetApi.modifyCustomerBasicInfo(nameNew, -1, null, mJsonHandler);
    }

    @Override
    protected Class<ModifyCustomerBasicInfoBean> setResponseClass() {
        return ModifyCustomerBasicInfoBean.class;
    }

    @Override
    protected void onSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
        Tips.tipLong("保存成功");
        PrefUtil.applyString("user_nickname", nameNew);
        if(!PrefUtil.getBoolean("fillin_flag")){
            // 修改环信id
            FdHxSdkHelper.getInstance().setHXId(nameNew);
            FdHxSdkHelper.getInstance().updateCurrentUserNick();
        }

        Intent intent = new Intent();
        intent.putExtra(CustomerFragment.KEY_EDIT_DATA, nameNew);
        // The result is set before finish, so CustomerFragment.onActivityResult receives RESULT_OK
        // with the new name.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onHttpStart() {
        progressDialog = DialogHelper.showProgressDialog(progressDialog, mActivity);
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
    }
}
