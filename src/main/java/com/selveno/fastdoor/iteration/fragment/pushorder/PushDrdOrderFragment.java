/*
 * Runs an order form for a delivery service. It wires four child widgets: an address selector, a
 * pickup-time selector, a goods-info widget and a payment panel. Address and time changes always
 * ask the server for a price quote through NetApi.drdPrepareOrder, and a positive goods weight
 * does too; the reply fills the payment panel. The panel's commit button runs sendOrder, which
 * checks the widgets, builds the order request from their values and, on success, saves both
 * addresses to history and opens the success activity. That activity's result code decides whether
 * the host finishes or the form is reset for another receiver; results for other request codes go
 * to the address and info widgets.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.DrdOrderSucceedActivity;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BaseFragment;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.DrdPreOrderResponse;
import com.selveno.fastdoor.iteration.bean.DrdSendOrderResponse;
import com.selveno.fastdoor.iteration.bean.ShareController;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.beanreq.DrdPreOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.DrdSendOrderRequest;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.orderwidget.OrderWedigtDrdInfo;
import com.selveno.fastdoor.orderwidget.OrderWedigtDrdPayment;
import com.selveno.fastdoor.orderwidget.OrderWidgetOptionSelector;
import com.selveno.fastdoor.orderwidget.TypeDrdAddrSelectLayout;

public class PushDrdOrderFragment extends BaseFragment {
	
	private OrderWedigtDrdPayment paymentLayout;
	private OrderWedigtDrdInfo infoLayout;
	private TypeDrdAddrSelectLayout addrSelectLayout;
	private OrderWidgetOptionSelector timeSelector;
	private View rootView;
	/**
	 * Becomes true once the user picks a coupon in the info widget, so later quotes stop replacing
	 * it with the server-suggested coupon; nothing in this class sets it back to false, including
	 * the reset for result code 101.
	 */
	private boolean userSelectCoupon = false;
	/**
	 * Request code for the success activity, which lets onActivityResult tell its result apart
	 * from those passed to the child widgets.
	 */
	private static final int REQUEST_SEND=10112;
	
	
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only a NewPageActivity host exposes the right menu text view, so other hosts skip the
		// recolor.
		if(mActivity instanceof NewPageActivity){
			NewPageActivity page=(NewPageActivity) mActivity;
			page.tv_right_menu.setTextColor(ResUtil.getColor(R.color.qf_green));
			
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated only once and reused, so widget contents persist; initView
		// still runs on each call and registers the listeners again on the same widgets.
		if(rootView==null){
			rootView=View.inflate(mActivity, R.layout.fragment_push_drd_order, null);
		}
		initView();
		return rootView;
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	/**
	 * paymentLayout is assigned last, so the listeners registered by the earlier helpers depend on
	 * being called only after this method has returned.
	 */
	@Override
	protected void initView() {
		initAddrLayout();
		initTimeSelector();
		initInfoLayout();
		initPaymentLayout();
		
	}
	
	
	private void initTimeSelector() {
		timeSelector = (OrderWidgetOptionSelector) rootView.findViewById(R.id.layout_time_selector);
		// Starts at a one-hour default; getCurrentRealTime supplies expected_time for both the
		// quote and the order request.
		timeSelector.setDescText("取件时间")
		.setTopText("一小时内")
		.active(getActivity());
		
		timeSelector.setOnTimeSelectListener(new OrderWidgetOptionSelector.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(String showTime, String realTime) {
				getOrderPrice();
				
			}
		});
		
	}

	private void initAddrLayout() {
		addrSelectLayout = (TypeDrdAddrSelectLayout) rootView.findViewById(R.id.layout_address_selector);
		addrSelectLayout.setDefultSendInfo();
		// The isShouldGetPrice flag is ignored and every update asks for a quote; getOrderPrice
		// returns early until both addresses have a positive latitude.
		addrSelectLayout.setOnAddressUpdateListener(new TypeDrdAddrSelectLayout.OnAddressUpdateListener() {
			
			@Override
			public void onAddressUpdate(boolean isShouldGetPrice) {
				getOrderPrice();
			}
		});
		
		addrSelectLayout.activated(this);
		
	}

	private void initInfoLayout() {
		infoLayout =(OrderWedigtDrdInfo) rootView.findViewById(R.id.layout_info_selector);
		infoLayout.setOnGoodsWeightChangedListener(new OrderWedigtDrdInfo.OnGoodsWeightChangedListener() {
			
			@Override
			public void onGoodsWeightChanged(float weight) {
				// A weight of zero or less cannot be quoted, so the panel is cleared rather than
				// keeping a stale price.
				if(weight>0){
					getOrderPrice();
				}else{
					paymentLayout.clearAll();
				}
				
			}
		});
		infoLayout.setOnCouponAmountChangedListener(new OrderWedigtDrdInfo.OnCouponAmountChangedListener() {
			
			@Override
			public void onCouponAmountChanged (int couponId,float couponAmount,int useType,float maxDiscountAmount){
				// The flag is set before the coupon reaches the panel, so a quote arriving later
				// keeps this choice.
				userSelectCoupon=true;
			      paymentLayout.setCouponAmount( couponId, couponAmount, useType, maxDiscountAmount);
				
			}
		});
		infoLayout.activated(this);
	}

	private void initPaymentLayout() {
		paymentLayout=(OrderWedigtDrdPayment) rootView.findViewById(R.id.layout_payment);
		paymentLayout.setOnCommitClickedListener(new OrderWedigtDrdPayment.OnCommitClickedListener() {
			
			@Override
			public void onClick() {
				sendOrder();
			
			}
		});
		
	}
	
	/**
	 * A latitude of zero or less counts as no address chosen, and a weight of zero or less counts
	 * as no goods, so either case returns without a request. Numbers become strings by
	 * concatenation; for example, a weight of 2.5f is sent as "2.5".
	 */
	private void getOrderPrice(){
		final AddressInfosBean sendInfos = addrSelectLayout.getSendInfos();
		AddressInfosBean receiveInfos = addrSelectLayout.getReceiveInfos();
		
		if(sendInfos.latitude<=0||receiveInfos.latitude<=0){
			return;
		}
		float goodsWeight = infoLayout.getGoodsWeight();
		
		if(goodsWeight<=0){
			return;
		}
		
		DrdPreOrderRequest drdPreOrderRequest=new DrdPreOrderRequest();
		drdPreOrderRequest.sender_lat=sendInfos.latitude+"";
		drdPreOrderRequest.sender_lng=sendInfos.longitude+"";
		drdPreOrderRequest.receiver_lat=receiveInfos.latitude+"";
		drdPreOrderRequest.receiver_lng=receiveInfos.longitude+"";
		drdPreOrderRequest.goods_weight=goodsWeight+"";
		drdPreOrderRequest.expected_time=timeSelector.getCurrentRealTime();
		
		
		
		
		
		NetApi.drdPrepareOrder(drdPreOrderRequest, new BaseFDHandler<DrdPreOrderResponse>(getActivity()) {

			@Override
			protected void onSuccess(DrdPreOrderResponse response,
					String responseJson) {
				// If any level of the nested reply is missing, the panel keeps whatever it showed
				// before.
				if(response==null||response.getData()==null||response.getData().getData()==null){
					return;
				}
				DrdPreOrderResponse.DataEntity.PreOrderInfo orderPriceInfo = response.getData().getData();
				// The same total fee goes to both the payment panel and the info widget.
				paymentLayout.setAmount(orderPriceInfo.getTotal_fee());
				infoLayout.setmOrderAmount(orderPriceInfo.getTotal_fee());
				
				
				// The server's coupon is applied with useType and maxDiscountAmount both 0, and
				// only while the user has not chosen a coupon.
				if(!userSelectCoupon){
					paymentLayout.setCouponAmount(orderPriceInfo.getCoupon_id(), orderPriceInfo.getCoupon_amount(),0,0);
					infoLayout.refreshCouponDesc(orderPriceInfo.getCoupon_amount());
				}
				paymentLayout.setDesc(orderPriceInfo.getReceive_time(),orderPriceInfo.getTimelines());
				// Activated only after the amount, coupon and description have been set.
				paymentLayout.activated();
			}
			
			@Override
			protected void onSuccessButNotOk(DrdPreOrderResponse response) {
				super.onSuccessButNotOk(response);
			
				// A non-OK reply or a network failure clears the panel so that an outdated price
				// is not left on screen.
				paymentLayout.clearAll();
			}
			
			@Override
			protected void onFailure() {
			
				super.onFailure();
				
				paymentLayout.clearAll();
			}
		});
		
		
		
	}
	private void sendOrder(){
		
		// Both widget checks run before any value is read, and a failed check returns without
		// sending anything.
		if(!addrSelectLayout.checkedOk()){
			return;
		}
		
		if(!infoLayout.isCheckedOk()){
			return;
		}
	
		
		
		
		final AddressInfosBean sendInfos = addrSelectLayout.getSendInfos();
		final AddressInfosBean receiveInfos = addrSelectLayout.getReceiveInfos();
		
		
		DrdSendOrderRequest drdSendOrderRequest=new DrdSendOrderRequest();
		
		StringBuffer sendAddrBuffer=new StringBuffer();
		// Builds the text area, then ",title" and "-address" only when each is non-empty; for
		// example, area "A", title "B" and an empty address give "A,B". A null area is appended as
		// the text "null".
		sendAddrBuffer.append(sendInfos.area)
		              .append(TextUtils.isEmpty(sendInfos.title)?"":(","+sendInfos.title))
		              .append(TextUtils.isEmpty(sendInfos.address)?"":("-"+sendInfos.address));
		
		drdSendOrderRequest.sender_name=sendInfos.name;
		drdSendOrderRequest.sender_tel=sendInfos.phone;
		drdSendOrderRequest.sender_addr=sendAddrBuffer.toString();
		drdSendOrderRequest.sender_lat=sendInfos.latitude+"";
		drdSendOrderRequest.sender_lng=sendInfos.longitude+"";
		
		StringBuffer receiveAddrBuffer=new StringBuffer();
		receiveAddrBuffer.append(receiveInfos.area)
		              .append(TextUtils.isEmpty(receiveInfos.title)?"":(","+receiveInfos.title))
		              .append(TextUtils.isEmpty(receiveInfos.address)?"":("-"+receiveInfos.address));
		
		
		drdSendOrderRequest.receiver_name=receiveInfos.name;
		drdSendOrderRequest.receiver_tel=receiveInfos.phone;
		drdSendOrderRequest.receiver_addr=receiveAddrBuffer.toString();
		
		drdSendOrderRequest.receiver_lat=receiveInfos.latitude+"";
		drdSendOrderRequest.receiver_lng=receiveInfos.longitude+"";
		
		
		drdSendOrderRequest.goods_name=infoLayout.getGoodsName();
		drdSendOrderRequest.goods_weight=infoLayout.getGoodsWeight()+"";
		drdSendOrderRequest.remark=infoLayout.getRemark();
		// Holds whichever coupon reached the panel last, either the user's choice or the one
		// suggested by the last quote.
		drdSendOrderRequest.coupon_id=paymentLayout.getCouponId();
		drdSendOrderRequest.expected_time=timeSelector.getCurrentRealTime();
		
		NetApi.drdSendOrder(drdSendOrderRequest, new BaseFDHandler<DrdSendOrderResponse>(getActivity()) {

			@Override
			protected void onSuccess(DrdSendOrderResponse response,
					String responseJson) {
				if(response==null||response.getData()==null||response.getData().getData()==null){
					return;
				}
				
				//保存常用地址
				addrSelectLayout.saveHistoryAddress(sendInfos);
				// Addresses are saved only when the reply contains order data, just before the
				// success screen opens.
				addrSelectLayout.saveHistoryAddress(receiveInfos);
				startOrderSucceedActivity(response.getData().getData());
			}
		});
		
		
		
	}
	
	
	/**
	 * Passes the amount shown on the panel and the ship id; REQUEST_SEND routes the result back to
	 * onActivityResult.
	 */
	private void startOrderSucceedActivity(DrdSendOrderResponse.DataEntity.SendOrder sendOrder){
		if(sendOrder==null){
			return ;
		}
		Intent intent=new Intent(mActivity,DrdOrderSucceedActivity.class);
		intent.putExtra("order_fee", paymentLayout.getShowAmount()+"");
		intent.putExtra("order_id", sendOrder.getShip_id());
		startActivityForResult(intent, REQUEST_SEND);
		
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_menu://收费标准
			
			// The fee-rules page is built from the "city" preference and the current group id.
			gotoWeb(NetApi.getDrdWebUrl(PrefUtil.getString("city"),NetApi.getGroupId()+""),PrefUtil.getString("city"),"四小时达");
			
			break;

		default:
			break;
		}
		
	}
	
	private void gotoWeb(String url,String city,String title){
		ShareController shareController=new ShareController(true);
		// The share title and content are set only for a non-empty title; the page title is the
		// title followed by its own suffix.
		if(!TextUtils.isEmpty(title)){
			shareController.setTitle(city+"速递通"+title+"收费规则");
			shareController.setContent(city+"速递通"+title+"收费规则");
		}

		shareController.setImageResId(R.drawable.icon);
		shareController.setTargetUrl(url);
		WebPageController webPageController=new WebPageController(title+"计价规则",url);
		webPageController.setNotOverrideTitle(true);
		webPageController.setShareController(shareController);
		FdUtils.startCommonWeb(getActivity(), webPageController);
	}

	@Override
	protected void initData() {
		
		
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK and 102 both finish the host activity. Code 101 clears the receiver address,
		// sets the amount to zero, blanks the description and resets the coupon text, so that
		// another receiver can be entered; userSelectCoupon stays as it was. Any other result code
		// does nothing.
		if(requestCode==REQUEST_SEND){
			if(resultCode==Activity.RESULT_OK){
				 getActivity().finish();
			}else if(resultCode==101){//继续整理收货信息
				addrSelectLayout.clearReceiveeAddress();
				paymentLayout.setAmount(0);
				paymentLayout.setDesc("", "");
				infoLayout.refreshCouponDesc(0);
			}else if(resultCode==102){//完成整个接单页面
				 getActivity().finish();
			}
		}else{
			// Results for any other request code are passed to both the address widget and the
			// info widget.
			addrSelectLayout.onActivityResult(requestCode, resultCode, data);
			infoLayout.onActivityResult(requestCode, resultCode, data);
			
		}
		
		
	}
	
	

}
