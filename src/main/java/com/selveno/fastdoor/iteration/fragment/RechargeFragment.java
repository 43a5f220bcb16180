/*
 * Lets the user pick or type a recharge amount and a payment channel, then starts a payment. Once
 * the activity exists it requests the recharge rule. The reply fills the reward and rule texts and
 * wires the pay button, or turns the button into an error tip. Grid clicks and the custom-amount
 * text watcher both write the shared amount field, while setPayChannel keeps the channel index,
 * label, icon and value in step. A validated pay click goes through NetApi.recharge and its charge
 * is handed to WXPayUtility, and onPaymentResult reacts to PaymentResultEvent only while the
 * fragment is started.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.FdConstant;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.RechargeAmountAdapter;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddPayBean;
import com.selveno.fastdoor.iteration.bean.RechargeRuleBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.interf.OnItemPickedListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.view.ExpandGridView;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值Fragment
 */
public class RechargeFragment extends BaseV5Fragment<RechargeRuleBean> implements
        AdapterView.OnItemClickListener, OnItemPickedListener, TextWatcher
{
    private static final int REQUEST_CODE_PAY_RECHARGE = 256;
    public static final String TITLE = "充值";
    private RechargeAmountAdapter amountAdapter;
    private TextView tvRechargeRule, tvPayChannel, tvPayRecharge, tvReward;
    private LinearLayout llReward;
    /**
     * Preset amounts in yuan, index-aligned with the labels given to the adapter, so a grid
     * position maps straight to its value.
     */
    private List<Integer> amountList;
    /**
     * 参考对象{@link RechargeFragment#setPayChannel(int)}
     */
    private int selectedPayChannelIndex;
    /**
     * Current amount, -1 until the user chooses, so checkContent rejects a pay click with nothing
     * selected; unparsable custom input stores 0, which is rejected the same way.
     */
    private float amount = -1;
    /**
     * True while a recharge request is in flight; sendRecharge ignores further clicks until the
     * handler clears it on result or failure.
     */
    private boolean paying;
    /**
     * Channel value sent to the server, taken from the value list at the same index as the label
     * shown.
     */
    private String pay_channel;


    @Override protected int getContentLayoutID()
    {
        return R.layout.fragment_recharge;
    }


    @Override public void onStart()
    {
        super.onStart();
        // Registered only between onStart and onStop, so payment results posted while the fragment
        // is stopped are not received here.
        EventBus.getDefault().register(this);
    }


    @Override public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override protected void onInitView(View rootView)
    {
        llReward = (LinearLayout) rootView.findViewById(R.id.ll_reward);
        ExpandGridView amountsGridView = (ExpandGridView) rootView.findViewById(R.id.grid_view_amounts);
        tvReward = (TextView) rootView.findViewById(R.id.tv_reward);
        tvRechargeRule = (TextView) rootView.findViewById(R.id.tv_recharge_rule);
        tvPayChannel = (TextView) rootView.findViewById(R.id.tv_pay_channel);
        tvPayRecharge = (TextView) rootView.findViewById(R.id.tv_pay_recharge);

        // Order matters: the labels below are built from this list and onItemClick reads it by
        // grid position.
        amountList = new ArrayList<>();
        amountList.add(10);
        amountList.add(50);
        amountList.add(100);
        amountList.add(200);
        amountList.add(500);
        amountList.add(1000);
        amountList.add(2000);
        amountList.add(5000);
        amountList.add(100000);
        List<String> list = new ArrayList<>();
        for (int itemRes : amountList)
        {
            // Each label is the number followed by the yuan sign, e.g. 50 becomes "50元".
            list.add(itemRes + "元");
        }
        amountAdapter = new RechargeAmountAdapter(getActivity(), list, -1);
        // Clicks arrive from both the adapter and the grid view and land in onItemClick; typing in
        // the custom-amount field reaches afterTextChanged.
        amountAdapter.setOnItemClickListener(this);
        amountAdapter.setTextChangeListener(this);
        amountsGridView.setAdapter(amountAdapter);
        amountsGridView.setOnItemClickListener(this);

        // Selects the first channel by default so pay_channel is set even if the user never opens
        // the picker.
        setPayChannel(0);
        tvPayChannel.setOnClickListener(this);
    }


    /**
     * 设置支付渠道
     * @param payChannelIndex 支付渠道角标，参考{@link RechargeFragment#getPayChanelLableList()}和FdConstant.PAY_CHANNELS_ICON2
     *                        均按顺序和对应,
     */
    private void setPayChannel(int payChannelIndex)
    {
        String[] lableList = getPayChanelLableList();
        String[] valueList = getPayChanelList();
        // Out-of-range indexes are clamped, e.g. with three labels an index of 5 becomes 2 and -1
        // becomes 0, so the array reads below stay in bounds.
        if (payChannelIndex < 0) payChannelIndex = 0;
        else if (payChannelIndex > lableList.length - 1) payChannelIndex = lableList.length - 1;
        selectedPayChannelIndex = payChannelIndex;
        tvPayChannel.setText(lableList[payChannelIndex]);
        tvPayChannel.setCompoundDrawablesWithIntrinsicBounds(FdConstant.PAY_CHANNELS_ICON2[selectedPayChannelIndex],
                0, R.drawable.arrow2, 0);
        pay_channel = valueList[selectedPayChannelIndex];
    }

    private String[] getPayChanelLableList()
    {
        // Both list getters test the same condition, which keeps labels and values from the same
        // family and index-aligned.
        if(AndroidPayUtil.getSeType()!=null)
            return FdConstant.PAY_CHANNELS_SHOW_UCAP2;
        return FdConstant.PAY_CHANNELS_SHOW_UCAP;
    }
    private String[] getPayChanelList()
    {
        if(AndroidPayUtil.getSeType()!=null)
            return FdConstant.PAY_CHANNELS_ACTUAL3;
        return FdConstant.PAY_CHANNELS_ACTUAL2;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The rule request is issued once the activity exists; the pay button has no click handler
        // until the reply arrives.
        getChargeRule();
    }


    /**
     * 获取充值规则
     */
    private void getChargeRule()
    {
        NetApi.rechargeRule(mJsonHandler);
    }


    @Override protected String setHttpTaskName()
    {
        return "rechargeRule - 充值规则";
    }


    @Override protected Class<RechargeRuleBean> setResponseClass()
    {
        return RechargeRuleBean.class;
    }


    @Override protected void onSuccess(RechargeRuleBean response, String rawJsonResponse)
    {
        RechargeRuleBean.DataEntity data = response.getData();
        // An empty reply returns early, leaving the rule views as laid out and the pay button
        // unwired.
        if (data == null)
        {
            return;
        }
        RechargeRuleBean.RechargeRule rule = data.getData();
        if (rule == null)return;
        String recharge_reward = rule.getRecharge_reward();
        // An empty reward text hides the whole reward row instead of showing a blank label.
        if (TextUtils.isEmpty(recharge_reward))
        {
            llReward.setVisibility(View.GONE);
        }
        else
        {
            llReward.setVisibility(View.VISIBLE);
            tvReward.setText(recharge_reward);
        }
        String recharge_rule = rule.getRecharge_rule();
        if (TextUtils.isEmpty(recharge_rule))
        {
            tvRechargeRule.setVisibility(View.GONE);
        }
        else
        {
            tvRechargeRule.setVisibility(View.VISIBLE);
            tvRechargeRule.setText("充值规则"+'\n'+recharge_rule);
        }

        // Payment only becomes possible after a successful rule reply; this is where the pay
        // button gets its click handler.
        tvPayRecharge.setOnClickListener(RechargeFragment.this);
    }


    @Override protected void onSuccessButNotOk(final RechargeRuleBean response)
    {
        // On a non-OK reply the pay button only shows the server's error text, so no recharge can
        // be sent.
        llReward.setVisibility(View.GONE);
        tvRechargeRule.setVisibility(View.GONE);
        tvPayRecharge.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Tips.tipShort(response.getResperr());
            }
        });
    }


    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_pay_channel:
                // Opens a picker on the current index; the choice comes back through onItemPicked.
                DialogHelper.showItemPickerDialog(getActivity(), getPayChanelLableList(),
                        selectedPayChannelIndex, this);
                break;
            case R.id.tv_pay_recharge:
                // Validation runs first; a rejected amount shows a tip and nothing is sent.
                if (checkContent())
                {
                    sendRecharge();
                }
                break;
        }
    }


    private boolean checkContent()
    {
        // Covers the initial -1 and the 0 stored for empty or non-numeric custom input.
        if (amount <= 0)
        {
            Tips.tipShort("请选择或输入充值金额");
            return false;
        }
        else if (amount > 10000)
        {
            Tips.tipShort("输入充值金额范围1-10000元");
            return false;
        }
        return true;
    }


    private void sendRecharge()
    {
        // Blocks a second request while one is pending, e.g. a double tap on the pay button.
        if (paying)
        {
            return;
        }
        NetApi.recharge(amount, pay_channel, new BaseFDHandler<AddPayBean>(getActivity())
        {
            private ProgressDialog progressDialog;


            @Override protected void onSuccess(AddPayBean response, String rawJsonResponse)
            {
                AddPayBean.DataEntity dataEntity = response.getData();
                if (dataEntity == null)
                {
                    return;
                }

                String charge = dataEntity.getCharge();
                Logger.d("charge = " + charge);
                // The server-issued charge starts the payment; its outcome is handled in
                // onPaymentResult, not here.
                WXPayUtility.createPayment(RechargeFragment.this.getActivity(), charge);
            }


            @Override protected String setHttpTaskName()
            {
                return "recharge - 充值";
            }


            @Override protected void onHttpStart()
            {
                // Shows the progress dialog and marks paying before the request goes out.
                progressDialog = DialogHelper.showProgressDialog(progressDialog, RechargeFragment.this.getActivity());
                paying = true;
            }


            @Override protected void onBeforeHandleResult()
            {
                // The result and failure paths both clear paying and dismiss the dialog, so the
                // button works again whatever the outcome.
                paying = false;
                DialogHelper.dismiss(progressDialog);
            }


            @Override protected void onFailure()
            {
                paying = false;
                DialogHelper.dismiss(progressDialog);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The custom-amount cell is an EditText whose text is parsed as whole yuan, so "12.5" or
        // an empty field throws and leaves 0.
        if (view instanceof EditText)
        {
            String inputAmountString = ((EditText) view).getText().toString();
            int inputAmount = 0;
            try
            {
                inputAmount = Integer.parseInt(inputAmountString);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            amount = inputAmount;
        }
        else
        {
            // Preset cells map position directly to amountList, e.g. position 2 gives 100.
            amount = amountList.get(position);
        }

        amountAdapter.setCurrent(position);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }


    @Override
    public void afterTextChanged(Editable s)
    {
        // Keeps amount in step while typing, using the same parse-or-0 rule as a click on the
        // input cell.
        String inputAmountString = s.toString();
        int inputAmount = 0;
        try
        {
            inputAmount = Integer.parseInt(inputAmountString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        amount = inputAmount;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }


    @Override public void onItemPicked(int pickedIndex, String pickedValue)
    {
        // The picked index goes through setPayChannel, which clamps it and updates label, icon and
        // channel value together.
        setPayChannel(pickedIndex);
    }


    /**
     * 支付回调事件
     * @param event 支付事件回调对象，
     *              event 里的result如下:
     *              success    支付成功
     *              cancel    取消支付
     *              fail    支付失败
     *              invalid    未安装支付插件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event)
    {
        String whatKind = event.getResult();
        // Unknown result strings fall through without any tip.
        switch (whatKind)
        {
            case "success":
                onPaySuccess();
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                break;
        }
    }


    private void onPaySuccess()
    {
        // Opens the result page in NewPageActivity, naming RechargeResultFragment as the fragment
        // to show.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "充值结果");
        intent.putExtra("fragmentName", RechargeResultFragment.class.getName());
        startActivity(intent);
        // The host is then finished with RESULT_OK so its caller sees the success and back does
        // not return to this form; the null check covers a detached fragment.
        if (getActivity() != null)
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
