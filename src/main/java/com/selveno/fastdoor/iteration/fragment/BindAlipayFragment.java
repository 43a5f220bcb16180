/*
 * Binds or changes the Alipay payout account, using the account passed in the intent by
 * BindAccountFragment. When an account with both an id and a name arrives, the fields open locked
 * and the button reads as change. The first tap unlocks the fields, and a later tap validates the
 * input and sends the bind request. On success the fragment returns RESULT_OK with
 * KEY_NEED_REFRESH set to true, which makes the account list reload. A progress dialog covers the
 * time the request is running.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AccountBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;

public class BindAlipayFragment extends BaseV5Fragment<SimpleResultBean> {
    public static final String KEY_ALIPAY = "key_alipay";
    private EditText etId;
    private EditText etName;
    private Button btnSubmit;
    /**
     * The account received from the intent, or null. It is used to pre-fill the fields and to
     * detect a submit that changes nothing.
     */
    private AccountBean alipay;
    public static final String TITLE = "绑定支付宝";
    private ProgressDialog progressDialog;
    /**
     * True while the fields are locked to show an existing binding. A tap on the button clears it
     * to allow editing.
     */
    private boolean flagBind;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the host activity's intent, because BindAccountFragment puts the account there
        // when it starts NewPageActivity.
        alipay = getActivity().getIntent().getParcelableExtra(KEY_ALIPAY);
        // Both id and name must be non-empty to count as bound. A partial account opens in edit
        // mode instead.
        flagBind = alipay != null && !TextUtils.isEmpty(alipay.getId()) && !TextUtils.isEmpty(alipay.getName());
    }

    @Override
    protected void onInitView(View rootView) {
        etId = rootView.findViewById(R.id.et_id);
        etName = rootView.findViewById(R.id.et_name);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        if (alipay != null) {
            etId.setText(alipay.getId());
            etName.setText(alipay.getName());
        }

        setViewStatus();
    }

    private void setViewStatus() {
        // Locked fields are grayed and disabled, and the button text follows the same state.
        int color = ResUtil.getColor(flagBind ? R.color.qf_gray_8a : R.color.qf_text_black_49);
        etId.setTextColor(color);
        etName.setTextColor(color);
        etId.setEnabled(!flagBind);
        etName.setEnabled(!flagBind);
        btnSubmit.setText(flagBind ? "修改账户" : "绑定");
        // Moves the cursor to the end of the name so that editing continues after the existing
        // text.
        etName.setSelection(etName.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                InputTools.hideKeyboard(v);
                if (flagBind) {
                    // Only unlocks the fields. Nothing is sent until the next tap.
                    flagBind = false;  // 重新绑定
                    setViewStatus();
                } else {
                    sendBind();
                }
                break;
        }
    }


    private void sendBind() {
        String id = etId.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            Tips.tipShort("账号不能为空");
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Tips.tipShort("真实姓名不能为空");
            return;
        }

        // Resubmitting the same id and name closes the page without a result, so the list does not
        // reload.
        if (alipay != null && id.equals(alipay.getId()) && name.equals(alipay.getName())) {
            Tips.tipShort("账户无变化，无需重复绑定");
            getActivity().finish();

            return;
        }


        // The account type is passed as 2, and the two nulls are left unset for this account type.
        // The result is delivered through the base class's handler.
        NetApi.bindingAccount(id, name, 2, null, null, mJsonHandler);
    }

    @Override
    protected void onSuccess(SimpleResultBean response, String responseJson) {
        Tips.tipShort("绑定成功");

        Intent intent = new Intent();
        // Tells BindAccountFragment to fetch the accounts again when this activity finishes.
        intent.putExtra(BindAccountFragment.KEY_NEED_REFRESH, true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override
    protected void onHttpStart() {
        super.onHttpStart();
        // The dialog opened here is closed on both the failure path and the success path.
        progressDialog = DialogHelper.showProgressDialog(getActivity());
    }

    @Override
    protected void onFailure() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        DialogHelper.dismiss(progressDialog);
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_bind_alipay;
    }

    @Override
    protected String setHttpTaskName() {
        return "绑定支付宝";
    }
}
