/*
 * Lets the user bind a bank card account, or edit an existing one, and sends the card number,
 * holder name, bank and city to the server. The card passed in the host activity's intent fills
 * the form. If all four of its fields are non-empty, the form starts locked, the first submit
 * press only unlocks it, and the second press submits. The bank list loads in the background once
 * the activity exists, and a tap on the bank row that comes before the load finishes is remembered
 * and served when it does. Bank and city choices come back through the two picker callbacks, which
 * keep the picked indexes so a reopened picker starts at the last choice.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AccountBean;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.GetBankListBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.interf.OnCityPickedListener;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.List;

/**
 * 绑定银行卡
 */
public class BindBankCardFragment extends BaseV5Fragment<SimpleResultBean> implements OnCityPickedListener, OnItemPickedListener {
    public static final String TITLE = "绑定银行卡";
    public static final String KEY_BANK_CARD = "key_bank_card";
    private EditText etName;
    private EditText etId;
    private LinearLayout llBank;
    private LinearLayout llAddresses;
    private Button btnSubmit;
    private TextView tvBank;
    /**
     * Index of the last picked bank, starting at 0, passed to the picker as its initial selection.
     */
    private int pickedBankIndex;
    private TextView tvAddresses;
    private AccountBean bankCard;
    /**
     * Province, city and area indexes from the last city pick, each starting at 0, used to reopen
     * the city picker at the same place.
     */
    private int provincePickedIndex;
    private int cityPickedIndex;
    private int areaPickedIndex;
    /**
     * True while the form shows a fully bound card and is read-only; the first submit press clears
     * it.
     */
    private boolean flagBind;
    private ProgressDialog progressDialog;
    private List<String> bankList;
    /**
     * Set once the bank list request succeeds, even when it returned no banks, so later taps can
     * tell "still loading" from "empty".
     */
    private boolean loadBankListFinished;
    /**
     * Records a tap on the bank row made before the list loaded, so the success callback can open
     * the picker for it.
     */
    private boolean requestedShowPickBank;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the activity was started without this extra, which means a new binding with an
        // empty form.
        AccountBean parcelableExtra = getActivity().getIntent().getParcelableExtra(KEY_BANK_CARD);
        bankCard = parcelableExtra;
        // Any missing or empty field counts as unbound, so a partly filled card opens in editable
        // mode with its values prefilled.
        flagBind = bankCard != null && !TextUtils.isEmpty(bankCard.getId())
                && !TextUtils.isEmpty(bankCard.getName())
                && !TextUtils.isEmpty(bankCard.getAddress())
                && !TextUtils.isEmpty(bankCard.getKhh());
    }

    @Override
    protected void onInitView(View rootView) {
        etName = rootView.findViewById(R.id.et_name);
        tvBank = rootView.findViewById(R.id.tv_bank);
        etId = rootView.findViewById(R.id.et_id);
        tvAddresses = rootView.findViewById(R.id.tv_addresses);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        llBank = rootView.findViewById(R.id.ll_bank);
        llAddresses = rootView.findViewById(R.id.ll_addresses);

        // Prefill happens before setViewStatus so that the cursor placement there sees the final
        // name text.
        if (bankCard != null) {
            etId.setText(bankCard.getId());
            etName.setText(bankCard.getName());
            tvBank.setText(bankCard.getKhh());
            tvAddresses.setText(bankCard.getAddress());
        }
        setViewStatus();
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the load here rather than on the first tap lets the list usually be ready
        // before the user reaches the bank row.
        getBankList();
    }

    private void getBankList() {
        NetApi.getBankList(new BaseFDHandler<GetBankListBean>(getActivity()) {
            @Override
            protected void onSuccess(GetBankListBean response, String rawJsonResponse) {
                GetBankListBean.DataEntity data = response.getData();
                // A missing data block is treated like an empty list, and both lead to the failure
                // tip.
                bankList = data == null ? null : data.getData();
                loadBankListFinished = true;
                // The picker opens only if the user already tapped the bank row while loading;
                // otherwise the list is kept for the next tap.
                if (requestedShowPickBank) {
                    if (bankList == null || bankList.size() == 0) {
                        Tips.tipShort("获取银行列表失败");
                    } else {
                        showPickBankDialog();
                    }
                }
            }
        });
    }

    private void setViewStatus() {
        // Locked fields use the grey color and editable ones the normal text color; the same flag
        // drives the enabled state, button label and row listeners below.
        int color = ResUtil.getColor(flagBind ? R.color.qf_gray_8a : R.color.qf_49);
        etId.setTextColor(color);
        etName.setTextColor(color);

        etId.setEnabled(!flagBind);
        etName.setEnabled(!flagBind);
        btnSubmit.setText(flagBind ? "修改账户" : "绑定");

        // Moves the cursor to the end of the prefilled name.
        etName.setSelection(etName.getText().toString().length());
        // Removing the listeners keeps the bank and city rows from opening pickers while the form
        // is locked.
        llBank.setOnClickListener(flagBind ? null : this);
        llAddresses.setOnClickListener(flagBind ? null : this);
    }

    @Override
    protected Class<SimpleResultBean> setResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
        // Returns RESULT_OK with a refresh flag so the caller can reload, then closes the screen.
        Tips.tipShort("绑定成功");
        Intent intent = new Intent();
        intent.putExtra("key_need+refresh", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void onHttpStart() {
        super.onHttpStart();
        // Closed again in both onFailure and onBeforeHandleSuccessResult.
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
    protected int getContentLayoutID() {
        return R.layout.fragment_bind_bank_card;
    }

    @Override
    protected String setHttpTaskName() {
        return TITLE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank:
                // Three outcomes: a loaded non-empty list opens the picker, a loaded empty list
                // shows the failure tip, and an unfinished load defers the picker to the load
                // callback.
                if (loadBankListFinished) {
                    if (bankList == null || bankList.size() == 0) {
                        Tips.tipShort("获取银行列表失败");
                    } else {
                        showPickBankDialog();
                    }
                } else {
                    requestedShowPickBank = true;
                }
                break;
            case R.id.ll_addresses:
                showCityChooseDialog();
                break;
            case R.id.btn_submit:
                InputTools.hideKeyboard(v);
                // When the card is bound, this press only unlocks the form, and the request is
                // sent on the next press.
                if (flagBind) {
                    flagBind = false;
                    setViewStatus();
                } else {
                    sendBind();
                }
                break;
        }
    }

    private void showPickBankDialog() {
        DialogHelper.showItemPickerDialog(getActivity(), bankList, pickedBankIndex, this);
    }

    private void showCityChooseDialog() {
        DialogHelper.showCityChooseDialog(getActivity(), provincePickedIndex, cityPickedIndex, areaPickedIndex, this);
    }

    @Override
    public void onItemPicked(int pickedIndex, String pickedValue) {
        pickedBankIndex = pickedIndex;
        tvBank.setText(pickedValue);
    }

    @Override
    public void onCityPicked(int provincePickedIndex, int cityPickedIndex, int areaPickedIndex, String province, String city, String area) {
        this.provincePickedIndex = provincePickedIndex;
        this.cityPickedIndex = cityPickedIndex;
        this.areaPickedIndex = areaPickedIndex;

        // For example, province "A", city "B" and an empty area give "A,B"; with area "C" it
        // becomes "A,B,C".
        String location = province + "," + city;
        if (!TextUtils.isEmpty(area)) {
            location += "," + area;
        }
        tvAddresses.setText(location);
    }

    private void sendBind() {
        if (!checkContent()) {
            return;
        }

        String name = this.etName.getText().toString();
        String cardId = this.etId.getText().toString();
        String bank = this.tvBank.getText().toString();
        String addresses = tvAddresses.getText().toString();
        // When editing an existing card and all four values equal the originals, no request is
        // sent and the screen closes.
        if (bankCard != null) {
            if (name.equals(bankCard.getName())
                    && cardId.equals(bankCard.getId())
                    && bank.equals(bankCard.getKhh())
                    && addresses.equals(bankCard.getAddress())
            ) {
                Tips.tipShort("账户无变化，无需重复绑定");
                getActivity().finish();
                return;
            }
        }
        // 3: bank card account type
        NetApi.bindingAccount(cardId, name, 3, bank, addresses, mJsonHandler);
    }

    /**
     * Checks run in form order and stop at the first empty field, so only one tip shows per press.
     */
    private boolean checkContent() {
        if (TextUtils.isEmpty(etName.getText())) {
            Tips.tipShort("请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(etId.getText())) {
            Tips.tipShort("请输入卡号");
            return false;
        }
        if (TextUtils.isEmpty(tvBank.getText())) {
            Tips.tipShort("请选择银行");
            return false;
        }
        if (TextUtils.isEmpty(tvAddresses.getText())) {
            Tips.tipShort("请选择开户行城市");
            return false;
        }
        return true;
    }

}
