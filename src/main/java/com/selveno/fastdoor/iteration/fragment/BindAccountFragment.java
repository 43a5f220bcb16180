/*
 * Shows the Alipay, bank card and WeChat payout accounts that are already bound. Tapping an
 * account row opens its bind screen. The accounts are fetched through the base class's JSON
 * handler, and the result arrives in onSuccess as a GetPayAccountBean, which fills the row labels
 * and keeps the data in payAccountData. Each row opens NewPageActivity with the class name of the
 * fragment to host, a title, and the current account if one is loaded. The accounts are fetched
 * again only when a bind screen returns RESULT_OK with KEY_NEED_REFRESH set to true.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AccountBean;
import com.selveno.fastdoor.bean.PayAccountData;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.bean.GetPayAccountBean;
import com.selveno.fastdoor.iteration.net.NetApi;

public class BindAccountFragment extends BaseV5Fragment<GetPayAccountBean> {
    /**
     * A bind screen puts this boolean extra in its result intent to ask this page to reload the
     * accounts, as BindAlipayFragment does on success.
     */
    public static final String KEY_NEED_REFRESH = "key_need+refresh";
    public static final String TITLE = "绑定收款账户";
    private TextView tvAlipay;
    private TextView tvBankCard;
    private TextView tvWx;
    /**
     * One request code is shared by all three bind screens, because every one of them is handled
     * the same way, by reloading.
     */
    private static final int REQUEST_CODE_BIND = 0x11;
    /**
     * True from the start of a fetch until it fails or its success is handled. It is used here
     * only to block opening the Alipay screen during a fetch.
     */
    private boolean isLoading;
    /**
     * The last accounts received. It stays null until the first fetch succeeds, and until then the
     * bind screens open with nothing filled in.
     */
    private PayAccountData payAccountData;

    public BindAccountFragment() {

    }


    @Override
    protected void onInitView(View rootView) {
        tvAlipay = rootView.findViewById(R.id.tv_alipay);
        tvBankCard = rootView.findViewById(R.id.tv_bank_card);
        tvWx = rootView.findViewById(R.id.tv_wx);
        rootView.findViewById(R.id.ll_alipay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bank).setOnClickListener(this);
        rootView.findViewById(R.id.ll_wx).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches as soon as the activity exists, so the rows fill in without user action.
        getPayAccount();
    }


    /**
     * 获取已绑定旳账户
     */
    private void getPayAccount() {
        // mJsonHandler comes from the base class. Its callbacks reach onHttpStart, onFailure,
        // onBeforeHandleSuccessResult and onSuccess here.
        NetApi.getPayAccount(mJsonHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay:
                if (isLoading) {
                    return;
                }

                Intent alipayIntent = new Intent(getActivity(), NewPageActivity.class);
                // "intent_back" carries the title of the new page, and "fragmentName" names the
                // fragment class that NewPageActivity hosts.
                alipayIntent.putExtra("intent_back", "绑定支付宝");
                alipayIntent.putExtra("fragmentName", BindAlipayFragment.class.getName());
                if (payAccountData != null) {
                    // Hands over the current Alipay account so the bind screen can show it and
                    // treat it as already bound.
                    alipayIntent.putExtra(BindAlipayFragment.KEY_ALIPAY, payAccountData.getZfb());
                }
                startActivityForResult(alipayIntent, REQUEST_CODE_BIND);
                break;
            case R.id.ll_bank:
                Intent bankIntent = new Intent(getActivity(), NewPageActivity.class);
                bankIntent.putExtra("intent_back", "绑定银行卡");
                bankIntent.putExtra("fragmentName", BindBankCardFragment.class.getName());
                if (payAccountData != null) {
                    bankIntent.putExtra("key_bank_card", payAccountData.getBank());
                }
                startActivityForResult(bankIntent, REQUEST_CODE_BIND);
                break;
            case R.id.ll_wx:
                Intent intent = new Intent(getActivity(), NewPageActivity.class);
                intent.putExtra("intent_back", "绑定微信");
                intent.putExtra("fragmentName", BindWxFragment.class.getName());
                if (payAccountData != null) {
                    intent.putExtra("key_wx", payAccountData.getWx());
                }
                startActivityForResult(intent, REQUEST_CODE_BIND);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed bind screen changes nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_BIND) {
            // A result without this flag, such as when the user leaves without changing anything,
            // skips the reload.
            if (data != null && data.getBooleanExtra(KEY_NEED_REFRESH, false)) {
                getPayAccount();   // 绑定成功，刷新页面
            }
        }
    }

    @Override
    protected void onSuccess(GetPayAccountBean response, String responseJson) {
        GetPayAccountBean.GetPayAccount accountBean = response.getData();
        // A response without data, or without account data inside it, leaves payAccountData and
        // the labels as they were.
        if (accountBean == null) {
            return;
        }
        if (accountBean.getData() == null) {
            return;
        }

        payAccountData = accountBean.getData();

        // 支付宝： 至少需要判断是否为空
        AccountBean zfb = payAccountData.getZfb();
        // Each label is set only when its account has content, so an empty field keeps the label's
        // existing text.
        if (zfb != null && !TextUtils.isEmpty(zfb.getId())) {
            tvAlipay.setText(zfb.getId());
        }

        AccountBean bank = payAccountData.getBank();
        // Shows the bank name and the last four characters of the id. For example, an id of
        // "1234567890" shows as the bank name followed by " 尾号7890". Ids shorter than four
        // characters are skipped, because substring would throw on them.
        if (bank != null && bank.getId() != null && bank.getId().length() >= 4) {
            String id = bank.getId();
            tvBankCard.setText(bank.getKhh() + " 尾号" + id.substring(id.length() - 4, id.length()));
        }
        AccountBean wx = payAccountData.getWx();
        // WeChat counts as bound when openid is present, but the label shows the account name.
        if (wx != null && !TextUtils.isEmpty(wx.getOpenid())) {
            tvWx.setText(wx.getName());
        }
    }

    @Override
    protected Class<GetPayAccountBean> setResponseClass() {
        return GetPayAccountBean.class;
    }

    @Override
    protected void onHttpStart() {
        // Blocks the Alipay row while a fetch is in flight. Both the failure and the success paths
        // clear the flag.
        isLoading = true;
    }

    @Override
    protected void onFailure() {
        isLoading = false;
    }

    @Override
    protected void onBeforeHandleSuccessResult() {
        isLoading = false;
    }

    @Override
    protected String setHttpTaskName() {
        return "获取已绑定账户";
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.fragment_bind_account;
    }
}
