/*
 * Collects a service order placed with a chosen courier (quantity, service time and address),
 * shows the price, and hands the order data to the pay page. The service bean and courier come
 * from the host activity's intent in onCreate; initView wires the views, sets a default time and
 * asks for the courier's status; initData then requests pricing. Quantity changes recompute the
 * displayed amount through getRoundFloatValue. On submit, checkContent must pass, which needs
 * pricing data and no request in flight. The pay page's result finishes this screen.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.CourierStatusBean;
import com.selveno.fastdoor.iteration.bean.ErrandsOrderBean;
import com.selveno.fastdoor.iteration.bean.GetServicePriceBean;
import com.selveno.fastdoor.iteration.bean.UserServiceBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PushServiceChatOrderFragment extends BasePushOrderFragment
		implements BasePushOrderFragment.OnTimePickedCallback {
	private static final int REQUEST_CODE_CHOOSE_ADDR = 273;
	private static final int REQUEST_CODE_PAY = 274;

	public static final String KEY_SERVICE_BEAN = "key_service_bean";
	private static final int DEFAULT_MIN_COUNT = 1;
	/**
	 * Set by this fragment's onHttpStart; while true, checkContent refuses submission.
	 */
	private boolean flag_updating;
	/**
	 * True while a pricing request from getServicePrice is in flight; cleared on success with data
	 * or on failure.
	 */
	private boolean flag_calculating;
	/**
	 * Guards sendChatOrder so that a second tap cannot start a second order request while one is
	 * running.
	 */
	private boolean flagChatOrderAdding;

	private TextView tvMoney;
	private TextView tvNote;

	/**
	 * 服务时间
	 */
	private TextView tvServiceTime;
	/**
	 * 服务地址
	 */
	private TextView tvServiceAddr;
	/**
	 * 该地址的具体信息（门牌号、楼层等）
	 */
	private TextView tvServiceAddrDetail;
	/**
	 * 服务地的电话
	 */
	private TextView tvServicePhone;
	private View rootView;
	private UserServiceBean serviceBean;
	private float price;
	/**
	 * 单位：元，如：6.5元/小时 中的：小时
	 */
	private String price_type;
	/**
	 * Quantity of price units ordered; the minus button never lets it drop below 1.
	 */
	private int count = DEFAULT_MIN_COUNT;
	private TextView tvCount;
	/**
	 * 预约时间
	 */
	private String service_time;
	private double lat_service;
	private double lng_service;
	private int currentServiceAddressId;
	private String courier_id;
	private String courier_name;
	private String defaultServiceTime;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * 实际费用，由 price * count 计算
	 */
	private float ship_expense;
	private int coupon_id;
	private float coupon_amount;
	private ImageView ivMinus;
	private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;

	public PushServiceChatOrderFragment() {}

	/**
	 * When the host intent lacks a service bean, an empty UserServiceBean is used so later calls
	 * on serviceBean still have an object; a null intent returns early and leaves serviceBean
	 * null.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent == null) {
			return;
		}

		serviceBean = intent.getParcelableExtra(KEY_SERVICE_BEAN);
		if (serviceBean == null) {
			serviceBean = new UserServiceBean();
		}
		price = serviceBean.getPrice();
		price_type = serviceBean.getPrice_type();

		courier_id = getActivity().getIntent().getStringExtra("key_courier_id");
		courier_name = getActivity().getIntent().getStringExtra("key_courier_name");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a recreated view reuses the same tree and the fields
		// bound in initView stay valid.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_publish_service_chat_order, container, false);
		}
		return rootView;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override protected void initView() {
		ImageView ivPlus;
		TextView tvPriceInfo;

		tvPriceInfo = (TextView) rootView.findViewById(R.id.tv_price_info);
		tvNote = (TextView) rootView.findViewById(R.id.tv_note);
		ivPlus = (ImageView) rootView.findViewById(R.id.iv_plus);
		tvCount = (TextView) rootView.findViewById(R.id.tv_count);
		ivMinus = (ImageView) rootView.findViewById(R.id.iv_minus);
		ivPlus.setOnClickListener(this);
		ivMinus.setOnClickListener(this);

		rootView.findViewById(R.id.ll_service_time).setOnClickListener(this);
		tvServiceTime = (TextView) rootView.findViewById(R.id.tv_service_time);

		rootView.findViewById(R.id.ll_service_addr).setOnClickListener(this);
		tvServiceAddrDetail = (TextView) rootView.findViewById(R.id.tv_service_addr_detail);
		tvServiceAddr = (TextView) rootView.findViewById(R.id.tv_service_addr);
		tvServicePhone = (TextView) rootView.findViewById(R.id.tv_service_phone);

		tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
		rootView.findViewById(R.id.btn_submit).setOnClickListener(this);

		tvCount.setText("" + count);
		if (serviceBean != null) {
			tvPriceInfo.setText("￥" + price + "/" + price_type);
			// Count is still 1 here, so the starting total is the unit price rounded by
			// getRoundFloatValue.
			ship_expense = getRoundFloatValue(price * 1f);
			tvMoney.setText("￥" + ship_expense);
		} else {
			tvPriceInfo.setText("￥");
		}

		// The default callback leaves service_time empty and keeps the real time only in
		// defaultServiceTime, which submit passes to the pay page separately; a user-picked time
		// goes through onTimePicked instead and fills service_time.
		setDefaultTime("尽快前往", new OnTimePickedCallback() {
			@Override public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
				tvServiceTime.setText(showTime);
				service_time = "";
				defaultServiceTime = realTime;
				mDay = day;
				mHour = hour;
				mMinute = minute;
			}
		});
		getCourierStatus();
	}

	private void getCourierStatus() {
		int id;
		try {
			// A null or non-numeric courier id makes parseInt throw, so no status request is sent
			// and tvNote keeps its layout visibility.
			id = Integer.parseInt(courier_id);
		} catch (NumberFormatException nfe) {
			return;
		}
		NetApi.getCourierStatus(id, new BaseFDHandler<CourierStatusBean>(getActivity()) {
			@Override protected Class<CourierStatusBean> setResponseClass() {
				return CourierStatusBean.class;
			}

			@Override protected String setHttpTaskName() {
				return "获取骑士状态";
			}

			@Override protected void onSuccess(CourierStatusBean response, String rawJsonResponse) {
				CourierStatusBean.CourierStatus data = response.getData();
				if (null == data) {
					return;
				}
				// The note is hidden only when the courier's guarantee status is 1.
				tvNote.setVisibility(data.getGuarantee_status() == 1 ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_plus:
				// The minus icon changes when the count leaves 1 and changes back when it returns
				// to 1 from 2, marking whether minus can still act.
				if (count == 1) {
					ivMinus.setImageResource(R.drawable.minus_);
				}
				count++;
				notifyCountChanged();
				break;

			case R.id.iv_minus:
				if (count == 2) {
					ivMinus.setImageResource(R.drawable.minus);
				}
				// Decrement is refused at 1, so the count stays at least 1.
				if (count > 1) {
					count--;
					notifyCountChanged();
				}
				break;

			case R.id.ll_service_time:
				super.showTimePickerDialogNew(PushServiceChatOrderFragment.this, "尽快前往");
				break;

			case R.id.ll_service_addr:
				goToChooseUsualAddress(currentServiceAddressId, REQUEST_CODE_CHOOSE_ADDR);
				break;

			case R.id.btn_submit:
				submit();
				break;
		}
	}

	/**
	 * 服务聊天下单请求
	 *
	 * @param params 请求参数
	 */
	private void sendChatOrder(HashMap<String, Object> params) {
		if (flagChatOrderAdding) {
			Tips.tipShort("正在下单，请稍后...");
			return;
		}
		final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getActivity());
		NetApi.addErrandsOrderIM(params, new BaseFDHandler<AddErrandsOrderBean>(getActivity()) {
			@Override protected Class<AddErrandsOrderBean> setResponseClass() {
				return AddErrandsOrderBean.class;
			}

			@Override protected String setHttpTaskName() {
				return "服务聊天下单";
			}

			@Override protected void onSuccess(AddErrandsOrderBean response, String rawJsonResponse) {
				ErrandsOrderBean data = response.getData();
				if (null == data) {
					return;
				}
				// The created order is broadcast before the detail page opens and this activity
				// finishes, so listeners receive it even though this screen closes.
				Intent intent = new Intent("fastdoor_action_add_order_success");
				intent.putExtra("key_add_order_success_data", data);
				getActivity().sendBroadcast(intent); //广播数据出去

				//跳往订单详情页并提示下单成功
				Tips.tipLong("提交订单成功");
				FdUtils.startUserOrderDetail(getActivity(), data.getOrder_id(), data.getShip_id());
				getActivity().finish();
			}

			@Override protected void onHttpStart() {
				flagChatOrderAdding = true;
			}

			// Both failure and the start of result handling clear the flag and dismiss the dialog,
			// so the guard is released whichever path the response takes.
			@Override protected void onFailure() {
				flagChatOrderAdding = false;
				DialogHelper.dismiss(progressDialog);
			}

			@Override protected void onBeforeHandleResult() {
				flagChatOrderAdding = false;
				DialogHelper.dismiss(progressDialog);
			}
		});
	}

	/**
	 * 校验输入框内容
	 */
	private boolean checkContent() {
		// An empty time or address stops submission with a tip.
		if (!TextUtils.isEmpty(tvServiceTime.getText().toString())) {
		} else {
			Tips.tipLong("请选择服务时间");
			return false;
		}
		if (!TextUtils.isEmpty(tvServiceAddr.getText().toString())) {
		} else {
			Tips.tipLong("请选择服务地");
			return false;
		}

		// A pricing request that failed earlier is started again here instead of submitting
		// without pricing data.
		if (!flag_calculating && pay_channel == null) {
			getServicePrice();
			Tips.tipLong("网络异常，无法下单，请稍后再试");
			return false;
		}

		// Any request still in flight blocks submission, so the order is never sent with pricing
		// that is still loading.
		if (!flag_updating && !flag_calculating) {
			return true;
		} else {
			Tips.tipLong("网络异常，无法下单，请稍后再试");
			return false;
		}
	}

	private void notifyCountChanged() {
		tvCount.setText("" + count);
		// The total follows the count, e.g. price 6.2 and count 3 gives 18.6, which
		// getRoundFloatValue raises to 19.0.
		ship_expense = getRoundFloatValue(price * count);
		tvMoney.setText("￥" + ship_expense);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens are ignored and leave the current choices unchanged.
		if (resultCode != mActivity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_CHOOSE_ADDR:
				if (data != null) {
					lat_service = data.getDoubleExtra("lat", 0d);
					lng_service = data.getDoubleExtra("lon", 0d);
					String addName = data.getStringExtra("addr");
					String addFloor = data.getStringExtra("addr_name");
					String addHouse = data.getStringExtra("addr_complement");
					tvServiceAddr.setText(addName);
					// The detail line joins the address name and complement with a dash, or shows
					// the name alone when the complement is empty.
					tvServiceAddrDetail.setText(addFloor + (TextUtils.isEmpty(addHouse) ? "" : ("-" + addHouse)));
					tvServicePhone.setText(data.getStringExtra("phone"));

					// Kept so that the next address pick can open with this address as the current
					// one.
					currentServiceAddressId = data.getIntExtra("key_current_address", 0);
				}
				break;
			// After the pay page returns OK, its data, if any, is passed up and this screen always
			// finishes.
			case REQUEST_CODE_PAY:
				if (data != null) {
					mActivity.setResult(mActivity.RESULT_OK, data);
				}
				mActivity.finish();
				break;
		}
	}

	@Override protected void initData() {
		getServicePrice();
	}

	@Override protected void onHttpStart() {
		flag_updating = true;
	}

	/**
	 * The returned coupon_id, coupon_amount and pay channels are only handed on to the pay page in
	 * submit. The displayed price still comes from the service bean.
	 */
	private void getServicePrice() {
		HashMap<String, Object> map = new HashMap<>();
		// Uses whatever service_time holds when the request is sent; quantity and coordinates are
		// passed as zero.
		map.put("expect_time", service_time);
		NetApi.getServicePrice(map, serviceBean.getService_id(), 0, 0, new BaseFDHandler<GetServicePriceBean>(mActivity) {
			@Override protected Class<GetServicePriceBean> setResponseClass() {
				return GetServicePriceBean.class;
			}

			@Override protected String setHttpTaskName() {
				return " 获取计费";
			}

			@Override protected void onSuccess(GetServicePriceBean response, String rawJsonResponse) {
				GetServicePriceBean.ServicePrice data = response.getData();
				if (data == null) {
					// A reply with no data sends the same request again, and flag_calculating
					// stays set until a later reply carries data.
					getServicePrice();
				} else {
					coupon_id = data.getCoupon_id();
					coupon_amount = data.getCoupon_amount();
					// The pay list is copied into an ArrayList so it can be put into the pay
					// intent as a serializable extra.
					pay_channel = new ArrayList<>(data.getPay());
					flag_calculating = false;
				}
			}

			@Override protected void onHttpStart() {
				flag_calculating = true;
			}

			// A failure ends this request. The next submit attempt starts the request again, and
			// submission stays blocked until a request succeeds with data.
			@Override protected void onFailure() {
				flag_calculating = false;
			}

			@Override protected void onSuccessButNotOk(GetServicePriceBean response) {
				super.onSuccessButNotOk(response);
			}
		});
	}

	@Override
	public void onTimePicked(String showTime, String realTime, int day, int hour, int minute) {
		// Unlike the default-time callback, a picked time is stored in service_time and so is sent
		// as expected_time.
		tvServiceTime.setText(showTime);
		service_time = realTime;
		mDay = day;
		mHour = hour;
		mMinute = minute;
	}

	/**
	 * Rounds the base result up to the next half unit. For example, 12.3 becomes 12.5 because 11.8
	 * is below floor 12; 12.7 becomes 13 because 12.2 is above 12; 12.0 and 12.5 match neither
	 * branch and stay as they are.
	 */
	@Override protected float getRoundFloatValue(float value) {
		float result = super.getRoundFloatValue(value);
		float floor = (float) Math.floor(result);
		Logger.d("result = " + result);
		Logger.d("floor = " + floor);
		if (floor != result && result - 0.5f < floor) { //小数部分不足0.5时按0.5计
			result = floor + 0.5f;
		} else if (result - 0.5f > floor) { //小数部分超过0.5时进为整数
			result = floor + 1;
		} else {
			Logger.d("result = " + result + " not need to fix 0.5");
		}
		return result;
	}

	private void submit() {
		// No order is created here; the parameter map travels in the intent as add_order_task for
		// the pay page to use.
		if (!checkContent()) {
			return;
		}
		final String phone = tvServicePhone.getText().toString();
		String name = tvServiceAddr.getText().toString();
		String addr = tvServiceAddrDetail.getText().toString();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("order_type", serviceBean.getService_id()); //配送单类型
		// order_info joins the count and unit with no separator (e.g. "2小时"), while the pay body
		// below puts an x between them.
		params.put("order_info", serviceBean.getTitle() + " " + count + price_type); //描述信息
		params.put("order_extend_info", ""); //订单拓展字段描述
		params.put("order_expense", ship_expense); //费用
		params.put("ship_distance", 0); //取货地到收货地距离
		params.put("expected_time", service_time); //期望送达时间
		params.put("receiver_area", name); //收货地
		params.put("receiver_address", addr); //收货地点的详细地址
		params.put("receiver_phone", phone); //收货地电话
		params.put("receiver_lat", lat_service); //收货地纬度
		params.put("receiver_lng", lng_service); //收货地经度
		params.put("courier_id", courier_id); //骑士id
		params.put("courier_name", courier_name); //骑士name
		params.put("service_type", 1); //服务类型

		Intent intent = new Intent(mActivity, NewPageActivity.class);
		intent.putExtra("intent_back", "确认支付");
		intent.putExtra("fragmentName", PayFragment.class.getName());
		intent.putExtra("add_order_task", params);
		intent.putExtra("send_addr", name + addr);
		intent.putExtra("send_phone_opt", phone);
		intent.putExtra("subject", serviceBean.getTitle());
		intent.putExtra("body", serviceBean.getTitle() + " " + count + "x" + price_type);
		intent.putExtra("take_time", service_time);
		intent.putExtra("coupon_id", coupon_id);
		intent.putExtra("coupon_amount", coupon_amount);
		intent.putExtra("ship_expense", ship_expense);
		intent.putExtra("ship_expense_total", ship_expense);
		intent.putExtra("defaultTime", defaultServiceTime);
		intent.putExtra("pay_channel", pay_channel);
		// Started for a result so that onActivityResult's REQUEST_CODE_PAY branch can close this
		// screen once payment finishes.
		startActivityForResult(intent, REQUEST_CODE_PAY);

	}
}
