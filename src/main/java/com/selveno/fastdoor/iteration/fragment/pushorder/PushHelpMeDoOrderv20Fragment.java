/*
 * Builds the v2.0 "help me do" order form from one inflated layout and sets up its widgets: a top
 * grid, an address selector, a deadline time picker, a reward input and a payment block.
 * onCreateView inflates the root view once and then calls initView. initView looks up each widget
 * in that root and configures the widgets in a fixed order, so rootView must exist before any init
 * step runs.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.orderwidget.OrderWidgetPayment;
import com.selveno.fastdoor.orderwidget.OrderWidgetTimeSelector;
import com.selveno.fastdoor.orderwidget.OrderWidgetTip;
import com.selveno.fastdoor.orderwidget.TypeHelpDoAddrSelectLayout;
import com.selveno.fastdoor.views.TopGridLayout;

/**
 * 新版("找人帮我做"v2.0下单界面)
 *
 */
public class PushHelpMeDoOrderv20Fragment extends BasePushOrderFragment {
	
	private View rootView;
	private OrderWidgetTimeSelector mLayoutTimeSelector;
	private TypeHelpDoAddrSelectLayout mLayoutAddrSelector;
	private OrderWidgetTip mLayoutTip;
	private TopGridLayout mLayoutTopGride;
	private OrderWidgetPayment mLayoutPayment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only while rootView is null, so a later onCreateView call reuses
		// the same view tree. initView still runs on every call, which looks up and configures the
		// widgets again.
		if (rootView == null) {
			rootView = View.inflate(mActivity, R.layout.fragment_push_helpmedo_orderv20, null);
		}
		initView();
		return rootView;
	}

	@Override
	protected void initView() {
		initTopGridLayout();
		initAddressLayout();
		initTimeSelector();
		initLayoutTip();
		initPaymentLayout();
	}
	
	private void initTopGridLayout() {
		// Every widget lookup casts the result of findViewById, so the layout file must declare
		// each id with the matching widget class or the cast throws.
		mLayoutTopGride = (TopGridLayout) rootView.findViewById(R.id.layout_top_grid);
		mLayoutTopGride.setGridDatas(1);
		mLayoutTopGride.setOnCheckChangedListener(new TopGridLayout.OnCheckChangedListener() {
			@Override
			public void onCheckChanged(int index, String checkedFilterName) {
				
			}
		});
	}
	
	private void initAddressLayout() {
		mLayoutAddrSelector = (TypeHelpDoAddrSelectLayout) rootView.findViewById(R.id.layout_address_selector);
		mLayoutAddrSelector.activated(this);
	}
	
	private void initTimeSelector() {
		mLayoutTimeSelector = (OrderWidgetTimeSelector) rootView.findViewById(R.id.layout_time_selector);
		// Each setter returns the selector, so the calls chain, and build(mActivity) runs last
		// after the description, top text and default time have been set.
		mLayoutTimeSelector
			.setOnTimePickedListener(new OrderWidgetTimeSelector.OnTimePickedCallback() {
				@Override
				public void onTimePicked(String showTime, String realTime) {
					// The picker callback gives a display string and a real time value; the toast
					// shows both, one per line.
					Tips.tipShort(showTime + "\n" + realTime);
				}
			})
			.setDescText("截止时间")
			.setTopText("尽快取货")
			.setDefaultTime()
			.build(mActivity);
	}
	
	private void initLayoutTip() {
		mLayoutTip = (OrderWidgetTip) rootView.findViewById(R.id.layout_tip);
		mLayoutTip.setTextDesc("愿付酬劳");
		mLayoutTip.setIcons(R.drawable.icon_choulao_v20);
		mLayoutTip.setHints("请输入酬劳金额");
		mLayoutTip.setOnTipChangedListener(new OrderWidgetTip.OnTipChangedListener() {
			@Override
			public void onTipsChanged(double tip) {
			}
		});
	}

	private void initPaymentLayout() {
		mLayoutPayment = (OrderWidgetPayment) rootView.findViewById(R.id.layout_payment);
		// The payment widget receives a fixed tip amount of 5.0 here, not the value typed into the
		// tip widget.
		mLayoutPayment.setTipsAmount(5.0);
	}
	
	@Override
	protected void initData() {
	}
	
}
