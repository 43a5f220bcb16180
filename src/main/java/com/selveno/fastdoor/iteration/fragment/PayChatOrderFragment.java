/*
 * Lets the user confirm and pay a chat-based errand order. It reads the order, fee and
 * payment-channel data from the launching Intent, lists the channels, shows a coupon line, and
 * computes the amount due as shipping fee plus tips minus the coupon. The pay button posts the
 * order through NetApi. On success, with_pay 0 finishes at once, while with_pay 1 passes the
 * returned charge to WXPayUtility and waits for a PaymentResultEvent on the EventBus. flag_paying
 * blocks repeated submissions until a failure, a refusal or a payment result clears it.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.adapter.PayChannelAdapter;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.view.ExpandListView;
import com.selveno.fastdoor.iterationmvp.coupon.MyCouponFragment;
import com.selveno.fastdoor.wxapi.WXPayUtility;
import com.huishunda.customer.wxapi.PaymentResultEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起支付币聊订单
 */
public class PayChatOrderFragment extends BaseV5Fragment<AddErrandsOrderBean> {
	
	public static final String KEY_COUPON_ID = "key_coupon_id";
	public static final String KEY_COUPON_AMOUNT = "key_coupon_amount";
	public static final String KEY_PAY_CHANNEL = "key_pay_channel";
	public static final String KEY_CATEGORY = "key_category";
	public static final String KEY_SHIP_EXPENSE = "key_ship_expense";
	public static final String KEY_ORDER_TIPS = "key_order_tips";
	public static final String KEY_ORDER_ID = "key_order_id";
	public static final String KEY_SHIP_ID = "key_ship_id";
	public static final String KEY_COURIER_ID = "courier_id";
	public static final String KEY_SUBJECT = "key_subject";
	public static final String KEY_BODY = "key_body";
	public static final String KEY_DESCRIPTION = "key_description";
	/**
	 * Request code for the coupon picker started from onClick; onActivityResult matches it to read
	 * the chosen coupon back.
	 */
	private static final int REQUEST_CODE_COUPON = 0x110;
	private static final String CHANNEL_CASH = "cash";//现金支付
	public static final String TITLE = "确认支付";
	/**
	 * Effective coupon sent with the order and subtracted from the amount; fixCoupon copies it
	 * from defaultCoupon_id, or sets it to -1 when the current channel forbids coupons.
	 */
	private int coupon_id;
	/**
	 * The coupon the user picked, kept even while the cash channel hides it, so that switching
	 * back to another channel restores it.
	 */
	private int defaultCoupon_id;
	private float coupon_amount;
	private float defaultCoupon_amount;
	/**
	 * Cast from a Serializable extra; onInitView loops over it without a null check, so the caller
	 * must supply it.
	 */
	private ArrayList<GetPriceBean.DataBean.PayBean> pay_channelList;
	private PayChannelAdapter payChannelAdapter;
	private String currentChannel;
	/**
	 * Taken from the chosen channel's getW(). A value of 1 means online payment (isOnlinePay);
	 * onSuccess treats 0 as paid without an external payment step.
	 */
	private int with_pay;
	private int category;
	private float ship_expense;
	private float order_tips;
	private String order_id;
	private int ship_id;
	private int courier_id;
	private String subject;
	private String body;
	private String description;
	/**
	 * Amount due, rebuilt by fixAmount_pay and rounded to two decimals; channel limits from getM()
	 * are compared against it times 100.
	 */
	private float amount_pay;

	private TextView tvCouponMoney;
	private TextView tvAmountPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// Defaults to 0 when the extra is missing. sendOrder omits the coupon only for -1, so a 0
		// id is still sent.
		defaultCoupon_id = intent.getIntExtra(KEY_COUPON_ID, 0);
		defaultCoupon_amount = intent.getFloatExtra(KEY_COUPON_AMOUNT, 0);
		pay_channelList = (ArrayList<GetPriceBean.DataBean.PayBean>) intent.getSerializableExtra(KEY_PAY_CHANNEL);
		category = intent.getIntExtra(KEY_CATEGORY, 0);
		ship_expense = intent.getFloatExtra(KEY_SHIP_EXPENSE, 0);
		order_tips = intent.getFloatExtra(KEY_ORDER_TIPS, 0);
		order_id = intent.getStringExtra(KEY_ORDER_ID);
		ship_id = intent.getIntExtra(KEY_SHIP_ID, 0);
		courier_id = intent.getIntExtra(KEY_COURIER_ID, 0);
		subject = intent.getStringExtra(KEY_SUBJECT);
		body = intent.getStringExtra(KEY_BODY);
		description = intent.getStringExtra(KEY_DESCRIPTION);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so onPaymentResult only receives events posted
		// while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int getContentLayoutID() {
		return R.layout.fragment_pay_chat_order;
	}

	@Override
	protected void onInitView(View rootView) {
		LinearLayout rlCoupon = (LinearLayout) rootView.findViewById(R.id.rl_coupon);
		ExpandListView lvPayChannel = (ExpandListView) rootView.findViewById(R.id.lv_pay_channel);
		Button btnPay = (Button) rootView.findViewById(R.id.btn_pay);
		tvCouponMoney = (TextView) rootView.findViewById(R.id.tv_coupon_money);
		tvAmountPay = (TextView) rootView.findViewById(R.id.tv_amount_pay);
		rlCoupon.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		payChannelAdapter = new PayChannelAdapter(mActivity, pay_channelList);
		lvPayChannel.setAdapter(payChannelAdapter);
		// 默认选中第一个额度足够的支付渠道
		fixCoupon();
		for (int i = 0; i < pay_channelList.size(); i++) {
			GetPriceBean.DataBean.PayBean payBean = pay_channelList.get(i);
			// M of -1 means the channel has no limit.
			if (payBean.getM() == -1 || payBean.getM() >= amount_pay * 100) {
				payChannelAdapter.setCurrentIndex(i);
				with_pay = payBean.getW();
				currentChannel = payBean.getC();
				fixAmount_pay();
				break;
			}
		}
		// Repeated after currentChannel is set, so choosing cash drops the coupon and recomputes
		// the amount. If no channel qualifies, currentChannel stays null and the pay button does
		// nothing.
		fixCoupon();
		lvPayChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetPriceBean.DataBean.PayBean item = (GetPriceBean.DataBean.PayBean) payChannelAdapter.getItem(position);
				// Saves the previous mode so it can be restored if the chosen channel is refused.
				int temp = with_pay;
				with_pay = item.getW();
				// Recomputed with the new mode first, because the 0.01 versus 0 floor in
				// fixAmount_pay depends on with_pay; the coupon still reflects the old channel
				// until fixCoupon below.
				fixAmount_pay();
				Logger.d("item.getMax_limit() = " + item.getM());
				if (item.getM() != -1 && item.getM() < amount_pay * 100) {
					Tips.tipLong("余额不足，不能使用" + item.getT());
					with_pay = temp;
				} else {
					payChannelAdapter.setCurrentIndex(position);
					currentChannel = item.getC();
				}
				// Reapplies the coupon rule to whichever channel is current, which is the old one
				// if the choice was refused.
				fixCoupon();
			}
		});
	}
	
	private boolean flag_paying;
	/**
	 * Null until onSuccess builds it; when onPaySuccess runs from the 2700 path first, the result
	 * is set with null data and no broadcast is sent.
	 */
	private Intent successResultIntent;
	private ProgressDialog progressDialog;
	
	@Override
	protected Class<AddErrandsOrderBean> setResponseClass() {
		return AddErrandsOrderBean.class;
	}
	
	@Override
	protected void onSuccessButNotOk(AddErrandsOrderBean response) {
		flag_paying = false;
		// A response code of "2700" is handled as a completed payment; any other code only
		// re-enables the pay button.
		if ("2700".equals(response.getRespcd())) {
			onPaySuccess();
		}
	}

	@Override
	protected void onHttpStart() {
		// Dismissed in onFailure and onBeforeHandleSuccessResult.
		progressDialog = DialogHelper.showProgressDialog(getActivity());
	}

	@Override
	protected void onFailure() {
		DialogHelper.dismiss(progressDialog);
		flag_paying = false;
	}
	
	@Override
	protected void onBeforeHandleSuccessResult() {
		DialogHelper.dismiss(progressDialog);
	}

	@Override
	protected void onSuccess(AddErrandsOrderBean response, String rawJsonResponse) {
		ErrandsOrderBean data = response.getData();
		if (data == null) {
			Tips.tipLong("支付失败，请重试...");
			flag_paying = false;
			return;
		}
		// Server-returned ids replace the ones from the Intent and are used by onPaySuccess to
		// open the order detail.
		order_id = data.getOrder_id();
		ship_id = data.getShip_id();
		successResultIntent = new Intent("fastdoor_action_add_order_success");
		successResultIntent.putExtra("key_add_order_success_data", data);
		
		// Other with_pay values take no branch here.
		switch (with_pay) {
			case 0:
				Tips.tipLong("操作成功");
				onPaySuccess();
				break;
			case 1:
				String charge = data.getCharge();
				Logger.d("charge = " + charge);
				if (TextUtils.isEmpty(charge)) {
					Tips.tipLong("支付失败，请重试...");
					Logger.e("获取charge失败！！！！！！！");
					flag_paying = false;
					return;
				}
				// The outcome arrives later through onPaymentResult.
				sendPayment(charge);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_coupon:
				if (CHANNEL_CASH.equals(currentChannel)) {
					Tips.tipLong("现金支付时不能使用优惠劵");
				} else {
					Intent intent = new Intent(getActivity(), NewPageActivity.class);
					intent.putExtra("intent_back", "优惠券");
					intent.putExtra("fragmentName", MyCouponFragment.class.getName());
					// Passes the effective coupon id, which is -1 when no coupon applies.
					intent.putExtra("key_current_id", coupon_id);
					intent.putExtra("key_ship_expense", ship_expense);
					intent.putExtra("key_category", category);
					intent.putExtra("key_need_result", true);
					startActivityForResult(intent, REQUEST_CODE_COUPON);
				}
				break;
			case R.id.btn_pay:
				if (flag_paying) {
					Tips.tipLong("正在支付，请勿重复提交...");
				} else {
					// Without a selected channel the click is ignored and flag_paying stays false.
					if (!TextUtils.isEmpty(currentChannel)) {
						flag_paying = true;
						sendOrder();
					}
				}
				break;
		}
	}

	private void sendOrder() {
		HashMap<String, Object> map = new HashMap<>();
		if (map.containsKey("pay")) {
			map.remove("pay");
			Logger.e("add order params has ‘pay’ , remove it");
		} else {
			Logger.d("add order params does not have ‘pay’");
		}

		if (map.containsKey("coupon_id")) {
			map.remove("coupon_id");
			Logger.e("add order params has 'coupon_id',remove it");
		} else {
			Logger.d("add order params does not have 'coupon_id'");
		}
		
		//当且仅当使用在线支付时才需要传递pay
		if (isOnlinePay()) {
			Pay pay = new Pay();
			pay.setChannel(currentChannel);
			//重新记算最终支付额
			fixCoupon();
			pay.setAmount(amount_pay);
			pay.setSubject(subject);
			pay.setBody(body);
			pay.setDescription(description);
			pay.setCurrency("cny");
			pay.setClient_ip(NetWorkUtil.getLocalIpAddress(mActivity));
			// The Pay object is sent as one JSON string under "pay".
			map.put("pay", mGson.toJson(pay));
			Logger.i("with_pay = " + with_pay + " , put pay into params ...");
		} else {
			Logger.i("with_pay = " + with_pay + " , do not put pay into params ...");
		}
		
		// -1 marks "no coupon", either because cash forbids it or because the picker returned no
		// id.
		if (coupon_id != -1) {
			map.put("coupon_id", coupon_id);
		}
		
		map.put("pay_channel", currentChannel);
		map.put("courier_id", courier_id);
		map.put("order_id", order_id);
		map.put("ship_id", ship_id);
		
		NetApi.addErrandsOrderIM(map, mJsonHandler);
	}

	private void sendPayment(String charge) {
		WXPayUtility.createPayment(getActivity(), charge);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the current coupon.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_COUPON:
				if (data == null) {
					return;
				}
				// A missing id becomes -1, which fixCoupon then treats as no coupon.
				defaultCoupon_id = data.getIntExtra("coupon_id", -1);
				defaultCoupon_amount = data.getFloatExtra("coupon_amount", 0);
				fixCoupon();
				break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPaymentResult(PaymentResultEvent event) {
		String result = event.getResult();
		switch (result) {
			case "success":
				Tips.tipLong("支付成功");
				onPaySuccess();
				break;
			case "cancel":
				Tips.tipLong("取消支付");
				flag_paying = false;
				Logger.d(" -->>取消支付");
				break;
			case "fail":
				Tips.tipLong("支付失败，请重试");
				flag_paying = false;
				Logger.d(" -->>支付失败");
				break;
			case "invalid":
				Tips.tipLong("未安装支付插件");
				flag_paying = false;
				Logger.d(" -->>未安装支付插件");
				break;
		}
		// Cleared after every result, including success and unrecognised strings.
		flag_paying = false;
	}
	
	private void onPaySuccess() {
		// Opens the order detail, returns RESULT_OK with the order data to the caller, then closes
		// this screen.
		FdUtils.startUserOrderDetail(getActivity(), order_id, ship_id);
		mActivity.setResult(Activity.RESULT_OK, successResultIntent);
		if (successResultIntent != null) {
			mActivity.sendBroadcast(successResultIntent);
		}
		mActivity.finish();
	}
	
	/**
	 * Recomputes the effective coupon from the current channel, refreshes the coupon label, then
	 * recomputes the amount due; every change of channel or coupon goes through here.
	 */
	private void fixCoupon() {
		if (isAllowUseCoupon()) {
			coupon_id = defaultCoupon_id;
			coupon_amount = defaultCoupon_amount;
		} else {
			coupon_id = -1;
			coupon_amount = 0;
		}
		if (tvCouponMoney != null) {
			// Shows the discount as "-￥" plus the amount, or the not-used text when the amount is
			// zero.
			tvCouponMoney.setText(coupon_amount > 0 ? "-￥" + String.valueOf(coupon_amount) : "不使用");
		}
		fixAmount_pay();
	}
	
	private boolean isOnlinePay() {
		return with_pay == 1;
	}
	
	private boolean isAllowUseCoupon() {
		return !CHANNEL_CASH.equals(currentChannel);
	}
	
	private void fixAmount_pay() {
		// Rounded to cents: fee 10 plus tips 1.5 minus coupon 3.333 gives 8.167, which becomes
		// round(816.7) / 100 = 8.17.
		amount_pay = ship_expense + order_tips;
		amount_pay -= coupon_amount;
		amount_pay = Math.round(amount_pay * 100) / 100f;
		// Includes exactly 0.01 and negative results. For example, fee 5 minus coupon 6 gives -1,
		// which becomes 0.01 for online payment and 0 for other modes.
		if (amount_pay <= 0.01f) {
			if (isOnlinePay()) {//如果是在线支付，设置为0.01，否则设为0
				amount_pay = 0.01f;
			} else {
				amount_pay = 0;
			}
		}
		if (tvAmountPay != null) {
			tvAmountPay.setText(amount_pay + "元");
		}
	}
	
}
