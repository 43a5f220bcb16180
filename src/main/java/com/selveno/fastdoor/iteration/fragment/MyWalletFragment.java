/*
 * Shows the user's wallet figures and routes its menu items to history, balance, recharge,
 * account-binding and withdrawal pages. The figures are requested in getMyWalletX on every
 * onResume, and again after a recharge page returns RESULT_OK. The server's credit value is kept
 * in mCredit; its sign picks both the label on the credit line and the wording of the info dialog.
 * Withdrawal first fetches the bound payout accounts, then opens either the bind page or
 * ActWithDraw. Every click, including the dialog's confirm button, is routed through this
 * fragment's onClick.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AccountBean;
import com.selveno.fastdoor.bean.PayAccountData;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.GetMyWalletBean;
import com.selveno.fastdoor.iteration.bean.GetPayAccountBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.fragment.balance.BalanceLIstFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.module.order.act.ActWithDraw;

/**
 * 我的钱包Fragment
 */
public class MyWalletFragment extends BaseFragment {

	/**
	 * Request code for the in-app recharge page; onActivityResult refreshes the figures only for
	 * this code.
	 */
	private static final int REQUEST_CODE_RECHARGE = 0x101;

	private TextView tvAmount;
	private TextView tvCredit;
	private TextView tvConsumeCount;
	private TextView tvExpenseWallet;

	private View contentView;

	/**
	 * Last credit value from the server; a negative number is shown as a frozen amount, zero or
	 * more as a credit limit.
	 */
	private float mCredit;

	/**
	 * Kept so the "我知道了" button, routed through onClick, can dismiss it.
	 */
	private AlertDialog mCreditInfoDialog;

	/*********************************** 公共回调 **************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached and returned again when the view is recreated, so the view
		// fields keep pointing into the same hierarchy.
		if (contentView == null) {
			contentView = View.inflate(mActivity, R.layout.fragment_wallet, null);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here rather than in onCreateView; initView runs again each time the
		// activity is created and re-binds the same cached layout.
		initView();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {

		tvAmount = (TextView) contentView.findViewById(R.id.tv_amount);
		tvCredit = (TextView) contentView.findViewById(R.id.tv_credit);
		tvConsumeCount = (TextView) contentView.findViewById(R.id.tv_consume_count);
		tvExpenseWallet = (TextView) contentView.findViewById(R.id.tv_expense_wallet);

		TextView tvItemIncomeRecord = (TextView) contentView.findViewById(R.id.tv_item_income_record);
		TextView tvItemPayHistory = (TextView) contentView.findViewById(R.id.tv_item_pay_history);
		TextView tvItemBalanceList = (TextView) contentView.findViewById(R.id.tv_item_balance_list);

		TextView tvRechargeByWechat = (TextView) contentView.findViewById(R.id.tv_recharge_by_wechat);
		TextView tvRechargeByAlipay = (TextView) contentView.findViewById(R.id.tv_recharge_by_alipay);
		TextView tvItemBindCard = (TextView) contentView.findViewById(R.id.tv_item_bind_card);
		TextView tvItemWithdraw = (TextView) contentView.findViewById(R.id.tv_item_withdraw);
		TextView tvItemWithdrawRecord = (TextView) contentView.findViewById(R.id.tv_item_withdraw_record);

		tvItemIncomeRecord.setOnClickListener(this);
		tvItemPayHistory.setOnClickListener(this);
		tvItemBalanceList.setOnClickListener(this);

		tvRechargeByWechat.setOnClickListener(this);
		tvRechargeByAlipay.setOnClickListener(this);

		tvItemBindCard.setOnClickListener(this);
		tvItemWithdraw.setOnClickListener(this);
		tvItemWithdrawRecord.setOnClickListener(this);

		tvCredit.setOnClickListener(this);
	}

	/*********************************** 重写的生命周期方法 **************************************/

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume also picks up changes made on pages opened from here, such as
		// a completed withdrawal.
		getMyWalletX();
	}

	/*********************************** 根据需求实现的方法 **************************************/

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_recharge_by_wechat:
				// Every navigation item except withdraw, credit and the dialog button goes through
				// checkLogin first.
				if (checkLogin()) {
					gotoRecharge();
				}
				break;

			case R.id.tv_recharge_by_alipay:
				if (checkLogin()) {
					gotoRechargeByAlipay();
				}
				break;

			case R.id.tv_item_bind_card:
				if (checkLogin()) {
					startBindAccountPage();
				}
				break;

			case R.id.tv_item_withdraw_record:
				if (checkLogin()) {
					Intent intent = new Intent(getActivity(), NewPageActivity.class);
					intent.putExtra("intent_back", "提现记录");
					intent.putExtra("fragmentName", WithdrawHistoryFragment.class.getName());
					startActivity(intent);
				}
				break;

			case R.id.tv_item_income_record:
				if (checkLogin()) {
					Intent intent = new Intent(mActivity, NewPageActivity.class);
					intent.putExtra("intent_back", "收入记录");
					intent.putExtra("intent_show_right", true);
					intent.putExtra("fragmentName", WalletHistoryFragment.class.getName());
					// key_which selects the history type for WalletHistoryFragment: 1 here for
					// income, 2 below for expenses.
					intent.putExtra("key_which", 1);
					startActivity(intent);
				}
				break;

			case R.id.tv_item_pay_history:
				if (checkLogin()) {
					Intent intent = new Intent(mActivity, NewPageActivity.class);
					intent.putExtra("intent_back", "支出记录");
					intent.putExtra("intent_show_right", true);
					intent.putExtra("fragmentName", WalletHistoryFragment.class.getName());
					intent.putExtra("key_which", 2);
					startActivity(intent);
				}
				break;

			case R.id.tv_item_balance_list:
				if (checkLogin()) {
					Intent intent = new Intent(mActivity, NewPageActivity.class);
					intent.putExtra("intent_back", "余额明细");
					intent.putExtra("fragmentName", BalanceLIstFragment.class.getName());
					startActivity(intent);
				}
				break;

			case R.id.tv_item_withdraw:
				// No checkLogin here; the payout-account request decides what happens next.
				withdraw();
				break;

			case R.id.tv_credit:
				showCreditInfoDialog();
				break;

			case R.id.tv_dialog_sure:
				DialogHelper.dismiss(mCreditInfoDialog);
				break;
		}

	}

	private void gotoRecharge() {
		Intent intent = new Intent(getActivity(), NewPageActivity.class);
		intent.putExtra("intent_back", "充值");
		intent.putExtra("fragmentName", RechargeFragment.class.getName());
		// Started for a result so a successful recharge triggers an immediate refresh in
		// onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_RECHARGE);
	}

	private void gotoRechargeByAlipay() {

		String cookie = NetHelper.getCookie();
		// Takes the value of the first cookie pair, e.g. "sid=abc; path=/" gives "abc", and passes
		// it to the web page as a query parameter.
		String s = cookie.split(";")[0].split("=")[1];

		// %d needs NetApi.getUserId() to be an integer type, or String.format throws.
		String url = String.format("/flow/view/merchant_recharge_alipay_mobile?cookie=%s&merchant_id=%d", s, NetApi.getUserId());

		WebPageController controller = new WebPageController("充值", NetHelper.getHostUrl() + url, true);

		FdUtils.startCommonWeb(getContext(), controller);
	}

	private void startBindAccountPage() {
		Intent intent = new Intent(getActivity(), NewPageActivity.class);
		intent.putExtra("intent_back", "绑定收款账户");
		intent.putExtra("fragmentName", BindAccountFragment.class.getName());
		startActivity(intent);
	}

	private void showCreditInfoDialog() {

		// Same sign test as the credit line, so the dialog always matches the label the user
		// tapped.
		String title = (mCredit < 0f) ? "冻结金额" : "授信额度";
		String str = (mCredit < 0f) ? "冻结金额为服务保障金，申请解冻后可提现。" : "当可用余额为0时，仍可继续使用的金额上限。";

		View view = View.inflate(getActivity(), R.layout.dialog_warning, null);

		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(title);

		TextView tv_dialog_msg = (TextView) view.findViewById(R.id.tv_dialog_msg);
		tv_dialog_msg.setText(str);

		view.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
		view.findViewById(R.id.view_bottom_center_line).setVisibility(View.GONE);

		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText("我知道了");
		// The button's click goes to this fragment's onClick, case tv_dialog_sure, which dismisses
		// mCreditInfoDialog.
		tv_dialog_sure.setOnClickListener(this);
		mCreditInfoDialog = DialogHelper.showCustomAlertDialog(getActivity(), view);

	}

	/**
	 * 分为两步：
	 * 1. 获取收款账户信息
	 * 2. 根据第一步的结果判断是否需要绑定账户或进行提现等操作(目前是在ActWithDraw中进行)
	 */
	private void withdraw() {

		NetApi.getPayAccount(new BaseFDHandler<GetPayAccountBean>(getActivity()) {

			@Override
			protected Class<GetPayAccountBean> setResponseClass() {
				return GetPayAccountBean.class;
			}

			@Override
			protected void onSuccess(GetPayAccountBean response, String rawJsonResponse) {

				GetPayAccountBean.GetPayAccount data = response.getData();
				if (data == null) {
					return;
				}
				PayAccountData payAccountData = data.getData();
				if (payAccountData == null) {
					return;
				}
				AccountBean bank = payAccountData.getBank();
				AccountBean zfb = payAccountData.getZfb();
				// Both account entries must be present even when only one is bound; if either is
				// missing nothing is shown beyond the log.
				if (bank == null || zfb == null) {
					Logger.e("one of bank and zfb is null ...");
					Logger.e("bank = " + bank + ", zfb = " + zfb);
					return;
				}
				// 如果都未绑定，则直接跳转到绑定页
				if (TextUtils.isEmpty(bank.getId()) && TextUtils.isEmpty(zfb.getId())) {
					Tips.tipShort("请先绑定收款账户");
					startBindAccountPage();
					return;
				}
				// 包含了已绑定的收款账户信息和提现金额信息
				Intent intent = new Intent(mActivity, ActWithDraw.class);
				intent.putExtra("key_pay_account", payAccountData);
				// The amount is read from the displayed text, so it is whatever the last
				// successful wallet refresh showed, or the layout's initial text if none has
				// finished.
				intent.putExtra("key_amount", tvAmount.getText().toString());
				startActivity(intent);
			}

			@Override
			protected String setHttpTaskName() {
				return "提现账户";
			}

		});

	}

	private void getMyWalletX() {

		NetApi.getMyWalletX(new BaseFDHandler<GetMyWalletBean>(getActivity()) {

			@Override
			protected Class<GetMyWalletBean> setResponseClass() {
				return GetMyWalletBean.class;
			}

			@Override
			protected void onSuccess(GetMyWalletBean response, String rawJsonResponse) {

				GetMyWalletBean.DataEntity data = response.getData();
				if (data == null) {
					return;
				}
				GetMyWalletBean.WalletBean walletBean = data.getData();
				if (walletBean == null) {
					return;
				}

				// Numbers are shown through string concatenation, with no rounding or currency
				// formatting.
				tvAmount.setText(walletBean.getAmount() + "");
				tvConsumeCount.setText(walletBean.getConsume_count() + "");
				tvExpenseWallet.setText(walletBean.getExpense_wallet() + "");
				mCredit = walletBean.getCredit();
				// The label is picked by sign and the magnitude shown, e.g. a credit of -50 gives
				// "冻结金额(元)：50.0" and 200 gives "授信额度(元)：200.0".
				tvCredit.setText((mCredit < 0f ? "冻结金额" : "授信额度") + "(元)：" + Math.abs(mCredit));
			}

			@Override
			protected String setHttpTaskName() {
				return "getMyWalletX - 我的钱包";
			}
		});

	}

	/*********************************** Activity 回调监听 **************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored; onResume still refreshes when the fragment
		// comes back.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQUEST_CODE_RECHARGE:
				getMyWalletX();
				break;
		}

	}

}
