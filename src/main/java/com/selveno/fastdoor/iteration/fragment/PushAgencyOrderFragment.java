/*
 * Builds an errand order form for a task done at one place: task text, contact phone, service
 * address, service time and an optional tip. onCreate reads the launching intent, initView wires
 * the views, and initData picks a starting address and asks for a price quote through the base
 * class's getPriceInfo. The quote comes back in onGetAuxiliaryInfoSuccess, which stores the fee,
 * payment channels and coupon and updates the total shown. The service coordinates and address
 * fields feed both the quote and the submitted order. gotoNextStep checks the form and sends the
 * order map to a payment screen; when that screen returns OK, the host activity is finished.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.CourierStatusBean;
import com.selveno.fastdoor.iteration.impl.AbsTextWatcher;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.views.TopGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代办订单
 */
public class PushAgencyOrderFragment extends BasePushOrderFragment implements BasePushOrderFragment.OnTimePickedCallback {

	/**
	 * Inflated once and kept, so if the fragment's view is rebuilt, the same view tree and its
	 * listeners are returned again.
	 */
	private View rootView;
	/**
	 * 选择服务地址的标记
	 */
	private static final int REQUEST_CODE_SERVICE_ADDR = 0x11;

	private EditText et_phone;
	private TextView tv_money;// 配送费
	private TextView tv_distance;// 距离
	private TextView tv_service_time;// 服务时间
	private EditText et_do_info;// 干什么
	private TextView tv_addr_service;
	private String service_time;// 服务时间
	private String defaultServiceTime;
	/**
	 * Set only from a price quote and zeroed when the address is cleared; sent as order_expense.
	 */
	private float ship_expense;// 配送费用,单位元
	/**
	 * Always recomputed by updateShip_expenseTotal from ship_expense plus order_fee, so setting it
	 * directly is overwritten on the next tip edit or quote.
	 */
	private float ship_expense_total;// 总费用（配送费+小费）

	/**
	 * Parsed from the tip field on each keystroke; any text that fails to parse counts as 0.
	 */
	private float order_fee;// 订单费用（小费）

	private boolean flag_updating;// 正在获取订单详情（配送费用）
	/**
	 * Set to true just before a quote request and cleared only in onGetAuxiliaryInfoSuccess; while
	 * it is true, submission is refused.
	 */
	private boolean flag_calculating;// 正在计算订单详情

	private double lat_service;// 服务纬度
	private double lng_service;// 服务经度
	/**
	 * Reused between quotes: cleared and refilled rather than replaced, then passed to the payment
	 * screen.
	 */
	private ArrayList<GetPriceBean.DataBean.PayBean> pay_channel;// 支付渠道
	private int coupon_id;
	private float coupon_amount;
	/**
	 * Shown by showPriceDetail when the fee or distance text is tapped; those taps are enabled
	 * only after a quote succeeds.
	 */
	private List<GetPriceBean.DataBean.DBean> priceDetails;//计价信息明细（点击显示）
	private int mDay;
	private int mHour;
	private int mMinute;
	private String s_city;
	private String s_address;
	private String s_name;

	private boolean isChatOrder;
	private String courier_id;
	private String courier_name;
	private TopGridLayout topgideLayout;
	private int childSkillPriceType;
	public static final String CHILD_PRICE_TYPE = "child_price_type";
	public static final int REQUEST_CODE_PAY = 0x99;
	public static final String KEY_FROM_WHO = "key_from";
	private TextView tv_note;

	//跟我聊帮我代办界面
	public static final String CHAT_ORDER_TITLE = "填写订单内容";
	public static final int FROM_CHAT_ORDER = 1;// 来自跟我聊帮我代办

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A chat-started order is one launched with KEY_FROM_WHO equal to FROM_CHAT_ORDER; a
		// missing extra gives -1, so the order is a normal one.
		isChatOrder = getActivity().getIntent().getIntExtra(KEY_FROM_WHO, -1) == FROM_CHAT_ORDER;
		childSkillPriceType = getActivity().getIntent().getIntExtra(CHILD_PRICE_TYPE, 0);
		// Chat orders build their skill here with fixed ids, because currentChildSkill is read
		// later by initView, getServicePrice and gotoNextStep. Price type 3 means getServicePrice
		// adds neither a duration nor a count.
		if (isChatOrder) {
			currentChildSkill = new CitySkillBean();
			currentChildSkill.setSkill_id(1012);
			currentChildSkill.setPrice_type(3);
			currentChildSkill.setSkill_type(0);
			courier_id = getActivity().getIntent().getStringExtra("key_courier_id");
			courier_name = getActivity().getIntent().getStringExtra("key_courier_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached. Any later call returns the same rootView, and container is
		// only used for layout parameters.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_publish_agency, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs here, before initData in onActivityCreated, because initData writes into
		// the views that initView looks up.
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	protected void initView() {
		et_do_info = (EditText) rootView.findViewById(R.id.et_do_info);// 干什么，很重要
		topgideLayout = (TopGridLayout) rootView.findViewById(R.id.topgideLayout);

		List<TopGridLayout.TopGridData> datas = new ArrayList<>();
		datas.add(new TopGridLayout.TopGridData("帮我排队", R.drawable.item_help_do_paidui_select, R.drawable.item_help_do_paidui_normal));
		datas.add(new TopGridLayout.TopGridData("帮我挂号", R.drawable.item_help_do_guahao_select, R.drawable.item_help_do_guahao_normal));
		datas.add(new TopGridLayout.TopGridData("帮我买票", R.drawable.item_help_do_maipiao_select, R.drawable.item_help_do_maipiao_normal));
		datas.add(new TopGridLayout.TopGridData("帮我缴费", R.drawable.item_help_do_jiaofei_select, R.drawable.item_help_do_jiaofei_normal));
		datas.add(new TopGridLayout.TopGridData("代缴罚款", R.drawable.item_help_do_fakuan_select, R.drawable.item_help_do_fakuan_normal));
		datas.add(new TopGridLayout.TopGridData("代办手续", R.drawable.item_help_do_shouxu_select, R.drawable.item_help_do_shouxu_normal));
		datas.add(new TopGridLayout.TopGridData("宠物服务", R.drawable.item_help_do_dog_select, R.drawable.item_help_do_dog_normal));
		datas.add(new TopGridLayout.TopGridData("其他", R.drawable.item_help_do_qita_select, R.drawable.item_help_do_qita_normal));
		topgideLayout.setGridDatas(datas);

		topgideLayout.setOnCheckChangedListener(new TopGridLayout.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(int position, String info) {
				// Each selection clears the typed request and changes only the hint; the chosen
				// label itself is not stored anywhere.
				if ("其他".equals(info)) {
					et_do_info.setText("");
					et_do_info.setHint("餐厅排队、医院挂号、代办缴费、带缴罚款、遛狗代养、啥体力活儿都能干");
				} else {
					et_do_info.setText("");
					et_do_info.setHint("请输入您的代办需求");
				}
			}
		});

		// The task grid shows only when the price type passed in the intent is 2 or 3; otherwise
		// it is hidden.
		if (childSkillPriceType == 2 || childSkillPriceType == 3) {
			topgideLayout.setVisibility(View.VISIBLE);
		} else {
			topgideLayout.setVisibility(View.GONE);
		}

		tv_note = (TextView) rootView.findViewById(R.id.tv_note);
		// For chat orders, the note's visibility is decided later by the courier status reply;
		// other orders hide it at once.
		if (isChatOrder) {
			getCourierStatus();
		} else {
			tv_note.setVisibility(View.GONE);
		}


		// 服务时间，默认为尽快前往
		rootView.findViewById(R.id.ll_service_time).setOnClickListener(this);// 服务时间
		tv_money = (TextView) rootView.findViewById(R.id.tv_money);// 配送费
		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);// 距离
		tv_service_time = (TextView) rootView.findViewById(R.id.tv_service_time);// 服务时间
		// Sets the initial time text and service_time without asking for a new quote. It also
		// keeps defaultServiceTime, which is passed to the payment screen.
		setDefaultTime("尽快前往", new OnTimePickedCallback() {
			@Override
			public void onTimePicked(String jointTimeStr, String timeTemp2, int day, int hour, int minute) {
				tv_service_time.setText(jointTimeStr);
				service_time = timeTemp2;
				defaultServiceTime = timeTemp2;
				mDay = day;
				mHour = hour;
				mMinute = minute;
			}
		});

		if (currentChildSkill != null) {
			String hintKey = currentChildSkill.getInfo();
			if (!TextUtils.isEmpty(hintKey)) {
				et_do_info.setHint(hintKey);
			}
		}

		EditText et_tip_price = (EditText) rootView.findViewById(R.id.et_tip_price);
		et_tip_price.addTextChangedListener(new AbsTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String tipPrice = s.toString();
				if (!TextUtils.isEmpty(tipPrice)) {
					try {
						order_fee = getRoundFloatValue(Float.valueOf(tipPrice));
					} catch (NumberFormatException e) {
						order_fee = 0;
					}
				} else {
					order_fee = 0;
				}
				updateShip_expenseTotal();
			}
		});

		rootView.findViewById(R.id.ll_service_addr).setOnClickListener(this);// 服务地点

		et_phone = (EditText) rootView.findViewById(R.id.et_phone);// 预留电话
		tv_addr_service = (TextView) rootView.findViewById(R.id.tv_addr_service);// 服务地点

		rootView.findViewById(R.id.btn_submit).setOnClickListener(this);// 提交数据

		// Clearing both fields here also runs the tip watcher once, which sets order_fee to 0 and
		// recomputes the total.
		et_do_info.setText("");// 干什么，很重要
		et_tip_price.setText("");
	}

	/**
	 * Asks for the courier's status so the chat-order note can be shown or hidden.
	 */
	private void getCourierStatus() {
		int courierId = 0;
		try {
			// A null or non-numeric courier id makes parseInt throw, so the request is skipped and
			// the note keeps its layout visibility.
			courierId = Integer.parseInt(courier_id);
		} catch (NumberFormatException e) {
			return;
		}
		NetApi.getCourierStatus(courierId, new BaseFDHandler<CourierStatusBean>(getActivity()) {
			@Override
			protected Class<CourierStatusBean> setResponseClass() {
				return CourierStatusBean.class;
			}

			@Override
			protected void onSuccess(CourierStatusBean response, String rawJsonResponse) {
				CourierStatusBean.CourierStatus data = response.getData();
				if (data == null) {
					return;
				}
				// The note is hidden only when guarantee_status is exactly 1.
				tv_note.setVisibility(data.getGuarantee_status() == 1 ? View.GONE : View.VISIBLE);
			}

			@Override
			protected String setHttpTaskName() {
				return "获取骑士状态";
			}
		});
	}

	@Override
	protected void initData() {
		// Address priority: a POI supplied by the base class first, then the station defaults when
		// the saved address group is 0 or matches the station group, otherwise the last saved
		// location from preferences.
		if (sendPoiInfo != null) {// 已有地址信息，则设置值
			lat_service = sendPoiInfo.location.latitude;
			lng_service = sendPoiInfo.location.longitude;
			tv_addr_service.setText(sendPoiInfo.address + "-" + sendPoiInfo.name);
			et_phone.setText(NetApi.getMobile());
			s_city = sendPoiInfo.city;
			s_address = sendPoiInfo.address;
			s_name = sendPoiInfo.name;
		} else {
			int address_group_id = PrefUtil.getInt("address_group_id");//之前选择地址时选择地址所处的分组id
			int group_id = PrefUtil.getInt("group_id");//之前选择站点所属的分组
			// Example: address_group_id 0 or equal to group_id uses the station defaults; 5
			// against a group_id of 3 uses the saved location.
			boolean u = address_group_id == 0 || address_group_id == group_id;
			if (u) {// 使用默认的站点信息
				String userSai = NetApi.getMobile();
				et_phone.setText(userSai);// 默认为当前账号的手机号

				lat_service = NetApi.getDefLat();// 获取默认的收货经纬度
				lng_service = NetApi.getDefLng();
				tv_addr_service.setText(NetApi.getArea() + "-" + NetApi.getTitle());
				s_city = NetApi.getCity();
				s_address = NetApi.getAddress();
				s_name = NetApi.getArea();
			} else {// 使用保存的定位信息
				lat_service = PrefUtil.getFloat("location_lat");
				lng_service = PrefUtil.getFloat("location_lng");
				s_city = PrefUtil.getString("location_city");
				s_address = PrefUtil.getString("location_address");
				String title = PrefUtil.getString("location_district");
				String userSai = PrefUtil.getString("mobile");
				et_phone.setText(userSai);
				// On this path s_name is left unchanged, and the label is joined with a comma
				// instead of a dash.
				tv_addr_service.setText(title + "," + s_address);
			}
		}
		flag_updating = false;
		getServicePrice();
	}

	/**
	 * Sends the same point as both sender and receiver, since the task happens at one location.
	 * The result arrives later in onGetAuxiliaryInfoSuccess.
	 */
	private void getServicePrice() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		int priceType = currentChildSkill.getPrice_type();
		// Price type 1 adds a 60 duration and type 2 adds a count of 1; any other type, such as 3
		// for chat orders, adds neither.
		switch (priceType) {
			case 1://按时长
				hashMap.put("duration", 60);
				break;
			case 2://按数量
				hashMap.put("count", 1);
				break;
		}
		hashMap.put("expect_time", service_time);

		hashMap.put("s_lat", lat_service);
		hashMap.put("s_lng", lng_service);
		hashMap.put("s_city", s_city);
		hashMap.put("s_district", s_address);

		hashMap.put("r_city", s_city);
		hashMap.put("r_district", s_address);
		hashMap.put("r_lat", lat_service);
		hashMap.put("r_lng", lng_service);

		hashMap.put("s_address", s_address);
		hashMap.put("r_address", s_address);
		// The activity id is sent only when it is positive.
		if (actId > 0) {
			hashMap.put("act_id", actId);
		}

		flag_calculating = true;
		getPriceInfo(hashMap);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_service_time://服务时间
				showTimePickerDialogNew(this, "尽快前往");
				break;
			case R.id.ll_service_addr://服务地点
				gotoChooseNewAddress(REQUEST_CODE_SERVICE_ADDR);
				break;
			case R.id.btn_submit:
				gotoNextStep();
				break;
			case R.id.tv_money:
			case R.id.tv_distance:
				// These two cases can only be reached after setupPriceDetailAndClickable(true) has
				// attached this listener to the fee and distance views.
				showPriceDetail(ship_expense_total, order_fee, priceDetails);
				break;
		}
	}

	/**
	 * 设置价格明细是否可点击
	 */
	private void setupPriceDetailAndClickable(boolean flag) {
		tv_money.setOnClickListener(flag ? this : null);
		tv_distance.setOnClickListener(flag ? this : null);
	}

	/**
	 * 提交订单
	 */
	private void gotoNextStep() {
		// Checks run in this order: task text, phone, address text, pending quote, then non-zero
		// coordinates. The first one that fails shows a tip and stops.
		String do_info = et_do_info.getText().toString().trim();
		if (TextUtils.isEmpty(do_info)) {
			Tips.tipLong("事项内容不能为空");
			return;
		}

		String mEdtServicePhone = et_phone.getText().toString();
		if (TextUtils.isEmpty(mEdtServicePhone)) {// 电话
			Tips.tipLong("请输入联系电话");
			return;
		} else if (!mEdtServicePhone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			Tips.tipLong("请输入合法的电话号码");
			return;
		}

		String mEdtServiceAddr = tv_addr_service.getText().toString();
		if (TextUtils.isEmpty(mEdtServiceAddr)) {// 地址
			Tips.tipLong("请选择地址");
			return;
		}

		if (flag_updating) {// 配送费用
			Tips.tipLong("网络异常，无法下单，请稍后再试");
			return;
		} else if (flag_calculating) {// 计价信息
			Tips.tipLong("计价异常，请重新获取计价信息");
			return;
		}

		// Exactly 0 in either coordinate counts as no location chosen.
		if (lat_service == 0 || lng_service == 0) {
			Tips.tipLong("请选择正确的地址");
			return;
		}

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order_type", currentChildSkill.getSkill_id());// 订单类型
		hashMap.put("order_info", do_info);// 事项内容
		hashMap.put("order_extend_info", "");// 扩展信息
		hashMap.put("order_expense", ship_expense);// 配送费
		hashMap.put("order_fee", order_fee);// 小费

		// The distance is sent as 0 and the house-number address as empty; the picked address goes
		// in receiver_area.
		hashMap.put("ship_distance", 0);// 配送距离，传0
		hashMap.put("expected_time", service_time);// 预期时间
		hashMap.put("receiver_area", mEdtServiceAddr);// 服务地址
		hashMap.put("receiver_address", "");// 门牌地址
		hashMap.put("receiver_phone", mEdtServicePhone);// 联系电话
		hashMap.put("receiver_lat", lat_service);// 纬度
		hashMap.put("receiver_lng", lng_service);// 经度
		if (!TextUtils.isEmpty(externalSid)) {
			hashMap.put("sid", externalSid);
		}

		if (isChatOrder) {// 跟我聊帮我代办
			hashMap.put("courier_id", courier_id);
			hashMap.put("courier_name", courier_name);
			hashMap.put("service_type", 0);
		}

		// Opens the payment screen hosting PayFragment. It gets the order map and the fee figures
		// from the last quote, and its result comes back under REQUEST_CODE_PAY.
		Intent intent = new Intent(mActivity, NewPageActivity.class);
		intent.putExtra("intent_back", "确认支付");
		intent.putExtra("fragmentName", PayFragment.class.getName());

		intent.putExtra("add_order_task", hashMap);// 添加订单需要
		intent.putExtra("send_addr", mEdtServiceAddr);// 显示的地址
		intent.putExtra("send_phone_opt", mEdtServicePhone);// 电话
		intent.putExtra("subject", currentChildSkill.getTitle() + "-" + do_info);

		// Chat orders use the typed task as the payment body; other orders use the skill title.
		if (isChatOrder) {
			intent.putExtra("body", do_info);
		} else {
			intent.putExtra("body", currentChildSkill.getTitle());// 使用技能名称
		}

		intent.putExtra("take_time", service_time);// 服务时间
		intent.putExtra("category", currentChildSkill.getSkill_id());

		intent.putExtra("coupon_id", coupon_id);
		intent.putExtra("coupon_amount", coupon_amount);
		intent.putExtra("ship_expense_total", ship_expense_total);// 总费用

		intent.putExtra("ship_expense", ship_expense);// 配送费

		intent.putExtra("order_fee", order_fee);
		intent.putExtra("defaultTime", defaultServiceTime);
		intent.putExtra("pay_channel", pay_channel);

		startActivityForResult(intent, REQUEST_CODE_PAY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results do nothing: a cancelled address pick keeps the old address, and a
		// cancelled payment leaves this form open.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case REQUEST_CODE_SERVICE_ADDR:
				if (data != null) {
					PoiInfo sendPoiInfo = data.getParcelableExtra("key_poi_info");// 选择地址

					if (sendPoiInfo != null) {
						lat_service = sendPoiInfo.location.latitude;
						lng_service = sendPoiInfo.location.longitude;
						tv_addr_service.setText(sendPoiInfo.address + "-" + sendPoiInfo.name);
						s_city = sendPoiInfo.city;
						s_address = sendPoiInfo.address;
						s_name = sendPoiInfo.name;
					}
					// A new quote is requested whenever result data is present, even when it holds
					// no POI, in which case the old coordinates are priced again.
					getServicePrice();
				}

				break;
			case REQUEST_CODE_PAY:
				if (data != null) {
					// The payment result is passed on to whoever opened this form, then the host
					// activity closes; a RESULT_OK with no data still closes it.
					mActivity.setResult(Activity.RESULT_OK, data);
				}
				mActivity.finish();
				break;
		}
	}

	/**
	 * 更新总费用
	 */
	private void updateShip_expenseTotal() {
		// Example: a fee of 8 and a tip of 2 give 10, shown as "10.0元"; a zero total shows "0.0元".
		ship_expense_total = getRoundFloatValue(order_fee + ship_expense);
		if (tv_money != null) {
			tv_money.setText("" + (ship_expense_total == 0 ? "0.0" : ship_expense_total) + "元");// 总费用
		}
	}

	@Override
	protected void onGetAuxiliaryInfoSuccess(GetPriceBean.DataBean data) {
		flag_calculating = false;
		if (pay_channel != null) {
			pay_channel.clear();
		} else {
			pay_channel = new ArrayList<>();
		}
		ArrayList<GetPriceBean.DataBean.PayBean> tempPay = data.getPay();
		pay_channel.addAll(tempPay);
		priceDetails = data.getD();
		ship_expense = getRoundFloatValue((float) data.getExpense());//订单费用取两位小数

		updateShip_expenseTotal();
		setupPriceDetailAndClickable(true);

		coupon_id = data.getCoupon_id();
		coupon_amount = data.getCoupon_amount();
		flag_calculating = false;

		// If the quote reports a group change, onGroupChanged asks for a new quote. onCleanAddress
		// sets the fees to zero, disables the price detail, and empties the address text so
		// gotoNextStep stops at the address check.
		checkGroupChange(data.getGroup_id(), actId, new GroupChangeCheckedCallback() {
			@Override
			public void onGroupChanged() {
				setupPriceDetailAndClickable(true);
				getServicePrice();
			}

			@Override
			public void onCleanAddress() {
				ship_expense = 0;
				ship_expense_total = 0;
				setupPriceDetailAndClickable(false);
				updateShip_expenseTotal();
				tv_addr_service.setText("");// 清空地址
			}

		});

	}

	@Override
	public void onTimePicked(String jointTimeStr, String timeTemp2, int day, int hour, int minute) {
		tv_service_time.setText(jointTimeStr);
		service_time = timeTemp2;
		// A new quote is requested only when both coordinates are positive; otherwise only the
		// time text and service_time change.
		if (lat_service > 0 && lng_service > 0) {
			getServicePrice();
		}
	}
}
