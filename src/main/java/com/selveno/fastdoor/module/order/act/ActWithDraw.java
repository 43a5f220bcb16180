/*
 * A withdrawal screen. It reads a pay-account bundle and the available amount from the launching
 * Intent. From the bundle it builds a map from account-type label to account id and type code. The
 * user picks an account in an item-picker dialog, and the typed amount is checked and sent with
 * NetApi.applyWithdrawals while a progress dialog shows. Selection, the dialog and submission all
 * share the lazily built accountMap.
 */
package com.selveno.fastdoor.module.order.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.PayAccountData;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 	提现
 */
public class ActWithDraw extends BaseActivity implements OnItemPickedListener {
	
	/**
	 * Intent extra keys: the amount is read as a String extra and the account data as a Parcelable
	 * PayAccountData.
	 */
	public static final String KEY_AMOUNT = "key_amount";
	public static final String KEY_PAY_ACCOUNT = "key_pay_account";
	
	/**
	 * Type codes are stored at index 1 of each accountMap value and passed as the third argument
	 * of applyWithdrawals.
	 */
	private static final Integer PAY_TYPE_WX = 1;// 微信
	private static final Integer PAY_TYPE_ALIPAY = 2;// 支付宝
	private static final Integer PAY_TYPE_BANK = 3;// 银行
	
	private PayAccountData payAccountData;
	
	private TextView tv_pay_id;// 账户名
	private EditText ed_account;// 提现金额
	private ProgressDialog progressDialog;
	
	// key=账户类型名称(支付宝/微信/银行卡)
	// value 第一个=账户id 第二个=账户类型:1微信2支付宝3银行卡;
	private Map<String, Object[]> accountMap;
	
	/**
	 * Stays null when no account exists, so withdraw finds no map entry and refuses to submit.
	 */
	private String selectedAccountKey;// 被选中的账户key
	/**
	 * Holds the first label added by resolveAccountList; Alipay comes first, then WeChat, then
	 * bank card.
	 */
	private String defSelectedAccountKey;// 默认选中账户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null, in which case resolveAccountList leaves accountMap null and is retried on
		// each later use.
		payAccountData = getIntent().getParcelableExtra(KEY_PAY_ACCOUNT);
		String amount = getIntent().getStringExtra(KEY_AMOUNT);
		setContentView(R.layout.act_withdraw);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		TextView tv_ship_expense = (TextView) findViewById(R.id.tv_ship_expense);
		tv_pay_id = (TextView) findViewById(R.id.tv_pay_id);
		ed_account = (EditText) findViewById(R.id.ed_account);
		tv_pay_id.setOnClickListener(this);
		// Must run after tv_pay_id is assigned, because setWithdrawId writes the chosen label into
		// it.
		setWithdrawId();
		String text = "可提现金额：" + amount + "元";
		SpannableString span = SpannableString.valueOf(text);
		// Offset 6 is the length of the six-character "可提现金额：" prefix, so only the amount and "元"
		// are coloured.
		span.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.qf_orange)), 6, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_ship_expense.setText(span);
	}
	
	/**
	 * 	解析账户列表 
	 */
	private void resolveAccountList(){
		if (payAccountData == null) {
			Logger.e("payAccountData is null ... ");
			return;
		}
		// A HashMap does not keep insertion order, so the picker lists the labels in hash order.
		accountMap = new HashMap<String, Object[]>();
		// An account counts only if its object exists and its id is non-empty. The default is set
		// only while still empty, so if only WeChat and bank exist, the default becomes "微信".
		if (payAccountData.getZfb() != null && !TextUtils.isEmpty(payAccountData.getZfb().getId())) {
			Object[] obj = new Object[]{payAccountData.getZfb().getId(), PAY_TYPE_ALIPAY};
			accountMap.put("支付宝", obj);
			if (TextUtils.isEmpty(defSelectedAccountKey)) {
				defSelectedAccountKey = "支付宝";
			}
		}
		if (payAccountData.getWx() != null && !TextUtils.isEmpty(payAccountData.getWx().getId())) {
			Object[] obj = new Object[]{payAccountData.getWx().getId(), PAY_TYPE_WX};
			accountMap.put("微信", obj);
			if (TextUtils.isEmpty(defSelectedAccountKey)) {
				defSelectedAccountKey = "微信";
			}
		}
		if (payAccountData.getBank() != null && !TextUtils.isEmpty(payAccountData.getBank().getId())) {
			Object[] obj = new Object[]{payAccountData.getBank().getId(), PAY_TYPE_BANK};
			accountMap.put("银行卡", obj);
			if (TextUtils.isEmpty(defSelectedAccountKey)) {
				defSelectedAccountKey = "银行卡";
			}
		}
	}
	
	/**
	 * 	设置选中账户
	 */
	private void setWithdrawId(String selectedAccountKey) {
		if (accountMap == null) {
			resolveAccountList();
		}
		// With no accounts, the label and the current selection are left unchanged.
		if (accountMap == null || accountMap.size() == 0) {
			return;
		}
		this.selectedAccountKey = selectedAccountKey;
		tv_pay_id.setText(selectedAccountKey);
	}
	
	private void setWithdrawId() {
		if (accountMap == null) {
			resolveAccountList();
		}
		// defSelectedAccountKey is null only when the map is empty, and the overload returns
		// before using it in that case.
		setWithdrawId(defSelectedAccountKey);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay_id:
			showAccountDialog();
			break;

		case R.id.btn_back:
			InputTools.hideKeyboard(v);
			finish();
			break;
		case R.id.btn_submit:
			withdraw();
			break;
		}
	}
	
	/**
	 * 	显示提现账户dialog
	 */
	private void showAccountDialog(){
		if (accountMap == null) {
			resolveAccountList();
		}
		if (accountMap == null || accountMap.size() == 0) {
			Tips.tipShort("无可提现账户");
			return;
		}
		List<String> accountNames = new ArrayList<String>();
		Set<String> keys = accountMap.keySet();
		// The picker opens on the index of the current selection, or on 0 if nothing matches.
		int pos = 0;
		for (String key : keys) {
			accountNames.add(key);
			if (!TextUtils.isEmpty(key) && key.equals(selectedAccountKey)) {
				pos = accountNames.size() - 1;
			}
		}
		DialogHelper.showItemPickerDialog(this, accountNames, pos, this);
		
	}

	@Override
	public void onItemPicked(int pos, String itemText) {
		// itemText is always one of the map's keys, so the new selection resolves in accountMap.
		setWithdrawId(itemText);
	}
	
	/**
	 * 	提现
	 */
	private void withdraw(){
		String amount = ed_account.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			Tips.tipLong("请输入提现金额");
			return;
		}
		float amountNum;
		try {
			// A value such as "1e2" parses to 100.0, and that float is what gets sent.
			amountNum = Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			Tips.tipLong("请输入提现金额");
			return;
		}
		// "0" and "0.00" both parse to 0.0 and are rejected here.
		if (amountNum == 0) {
			Tips.tipLong("提现金额不能为零");
			return;
		}
		// Also covers the case where no account was ever selected, because a null key finds no
		// entry.
		if (accountMap == null || accountMap.get(selectedAccountKey) == null) {
			Tips.tipShort("未选择提现账户");
			return;
		}
		Object[] accountObj = accountMap.get(selectedAccountKey);
		if (accountObj == null) {
			return;
		}
		// The id and type code are read by index, following the accountMap value layout.
		NetApi.applyWithdrawals((String) accountObj[0], amountNum, (Integer) accountObj[1], new BaseFDHandler<SimpleResultBean>(this){

			@Override
			protected Class<SimpleResultBean> setResponseClass() {
				return SimpleResultBean.class;
			}

			@Override
			protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
				Tips.tipLong("已提交申请");
				// The screen closes only after a successful response; on failure the user stays
				// and can retry.
				finish();
			}

			@Override
			protected void onHttpStart() {
				// Kept in a field so that both onBeforeHandleResult and onFailure can dismiss it.
				progressDialog = DialogHelper.showProgressDialog(context);
			}

			@Override
			protected void onBeforeHandleResult() {
				DialogHelper.dismiss(progressDialog);
			}

			@Override
			protected void onFailure() {
				DialogHelper.dismiss(progressDialog);
			}

			@Override
			protected String setHttpTaskName() {
				return "提现";
			}});
	}

}
