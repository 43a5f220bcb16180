/*
 * Runs a multi-drop "帮我送" errand order screen, from filling in the form to opening the payment
 * page. onCreateView inflates the layout and wires the widgets, then onViewCreated requests
 * auxiliary info for the current skill. Changes to addresses, time, weight or vehicle options
 * re-run the price request, whose outcome sets isGetPriceRight. The commit button checks that
 * flag, shows an address confirm dialog, submits the order, then fetches pay channels and opens
 * PayNewActivity. Fields such as currentChildSkill, mActivity and checkGroupChange are not
 * declared here, so they come from BasePushOrderFragment.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selveno.common.utils.GsonMapper;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.dialog.AddressInfoConfirmDialog;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.SmartAddrParserDialog;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderResponse;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.AddressMulBean;
import com.selveno.fastdoor.iteration.bean.Auxiliaryv20Response;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;
import com.selveno.fastdoor.iteration.beanreq.AddErrandsOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.OrderGetPriceV20Request;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.orderwidget.OrderWidgetPayment;
import com.selveno.fastdoor.orderwidget.OrderWidgetRemark;
import com.selveno.fastdoor.orderwidget.OrderWidgetSpecial;
import com.selveno.fastdoor.orderwidget.OrderWidgetTimeSelector;
import com.selveno.fastdoor.orderwidget.OrderWidgetTip;
import com.selveno.fastdoor.orderwidget.OrderWidgetWeightSelector;
import com.selveno.fastdoor.orderwidget.TypeMultAddrSelectLayout;
import com.selveno.fastdoor.tools.AddrParseEntity;
import com.selveno.fastdoor.views.TopGridLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushHelpMeGoMultOrderv20Fragment extends BasePushOrderFragment {

    private View rootView;
    private TopGridLayout mLayoutTopGride;
    private TypeMultAddrSelectLayout mLayoutAddrSelector;
    private OrderWidgetTimeSelector mLayoutTimeSelector;
    private OrderWidgetWeightSelector mLayoutWeightSelector;
    private OrderWidgetRemark mLayoutRemark;
    private OrderWidgetPayment mLayoutPayment;
    private OrderWidgetTip mLayoutTip;
    private OrderWidgetSpecial mLayoutSpical;
    private SmartAddrParserDialog smartDialog;
    /**
     * True only after the last price request returned usable data; set false when the server
     * answers but not OK. checkPriceInfo refuses to submit while it is false. It starts false, so
     * submitting before any price has loaded shows the retry dialog.
     */
    private boolean isGetPriceRight;
    /**
     * Together with lastMul, records the pic and mul values last passed to
     * mLayoutPayment.setImgStuAndMul, from either the auxiliary or the price response.
     */
    private int lastPic;
    private float lastMul;

    //跳转付款页需要携带的付款方式参数
    private ArrayList<GetPriceBean.DataBean.PayBean> payList;
    /**
     * Request code passed to startActivityForResult when opening PayNewActivity.
     */
    public static final int REQUEST_PAY = 1111;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before initView, because every init helper finds its widget
        // through rootView.findViewById.
        rootView = inflater.inflate(R.layout.fragment_push_helpmegomutl_orderv20, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs here rather than in onCreateView, so the time selector and payment widget
        // already exist when the auxiliary request reads and updates them.
        initData();
    }

    /**
     * Builds the smart address parser dialog once. It must run after initAddressLayout because it
     * reads the address count from mLayoutAddrSelector. On confirm, a non-null parsed entity fills
     * the address, phone and address number of the receiver slot at the given index; a null entity
     * changes nothing.
     */
    private void initSmartDialog() {
        if (smartDialog == null) {
            DialogManager manager = new DialogManager();
            smartDialog = manager.buildSmartAddrParserDialog(getActivity());
            smartDialog.setOnPositiveClickedListener(new SmartAddrParserDialog.OnPositiveClickedListener() {
                @Override
                public void onPositiveClicked(AddrParseEntity entity, int index) {
                    if (entity != null) {
                        mLayoutAddrSelector.searchAddShowSmartPop(entity.getAddr(), index);
                        mLayoutAddrSelector.setPhoneAndAddrNo(entity.getMobile(), entity.getAddr_number(), index);
                    }
                }
            });
            smartDialog.setCurrentAddressCount(mLayoutAddrSelector.getAddressCount());
        }
    }

    /**
     * Sticky and delivered on the main thread, so an AddrParseEntity posted before initView
     * registered this fragment is still delivered once registration happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetAddrUpdateEvent(AddrParseEntity parseEntity) {
        showSmartDialog(parseEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. The isRegistered check there keeps a recreated
        // view from registering the same fragment twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the address count before showing, since receivers may have been added after the
     * dialog was built. It does nothing if the dialog was never created.
     */
    private void showSmartDialog(AddrParseEntity parseEntity) {
        if (smartDialog != null) {
            smartDialog.setCurrentAddressCount(mLayoutAddrSelector.getAddressCount());
            smartDialog.setAddressInfo(parseEntity).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());
    }

    @Override
    protected void initView() {
        // Order matters: initAddressLayout must precede initSmartDialog, which reads the address
        // count immediately. Other listeners touch mLayoutAddrSelector or mLayoutPayment only when
        // they fire, after every widget exists.
        initTopGridLayout();
        initAddressLayout();
        initTimeSelector();
        initWeightSelector();
        initRemarkLayout();
        initLayoutTip();
        initSpicalLayout();
        initPaymentLayout();
        initSmartDialog();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void initData() {
        getAuxiliary_v20();
    }

    //获取补助信息
    protected void getAuxiliary_v20() {
        // With no current child skill, no request is sent. Otherwise the skill id is handed to the
        // payment widget before the request goes out.
        if (currentChildSkill == null) return;
        int skill_id = currentChildSkill.getSkill_id();
        mLayoutPayment.setCurrentSkillId(skill_id);
        NetApi.getAuxiliary_v20(skill_id, currentChildSkill.getPrice_type(), mLayoutTimeSelector.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {
            @Override
            protected void onSuccess(Auxiliaryv20Response response, String responseJson) {
                // An empty response leaves the previous pic and mul on the payment widget
                // unchanged.
                if (response == null || response.data == null || response.data.data == null) {
                    return;
                }
                lastPic = response.data.data.pic;
                lastMul = response.data.data.mul;
                mLayoutPayment.setImgStuAndMul(response.data.data.pic,response.data.data.mul);
            }
        });
    }

    /**
     * Builds the price request from the current widget state. Coordinates become strings by
     * concatenation, so a longitude of 116.4 is sent as "116.4". rxys carries the coordinates of
     * the receive points as a single string from the address selector.
     */
    private void getPrice_v20() {
        if (currentChildSkill == null) return;
        mLayoutPayment.setUseCar(mLayoutSpical.isUseCar());
        OrderGetPriceV20Request request = new OrderGetPriceV20Request();
        request.otype = currentChildSkill.getSkill_id();
        request.ptype = currentChildSkill.getPrice_type();
        request.mob = mLayoutAddrSelector.getTakeInfos().phone;
        request.slng = mLayoutAddrSelector.getTakeInfos().longitude + "";
        request.slat = mLayoutAddrSelector.getTakeInfos().latitude + "";
        request.etime = mLayoutTimeSelector.getSelectTime();
        // A price_type of 1 sends a duration of 60; any other price type sends 0.
        request.dur = (currentChildSkill.getPrice_type() == 1) ? 60 : 0;
        request.car = (mLayoutSpical.isOne2One()) ? 1 : 0;
        request.truck = (mLayoutSpical.isUseCar() ? 1 : 0);
        request.rxys = mLayoutAddrSelector.getReceiveLatLngStr();
        request.weight = mLayoutWeightSelector.getCurrentValue();

        NetApi.getPrice_v20(request, new BaseFDHandler<GetPricev20Response>(getActivity()) {
            @Override
            protected void onSuccess(final GetPricev20Response response, String responseJson) {
                if (response == null || response.data == null || response.data.data == null) {
                    return;
                }

                // Set before the group check, so a response with usable data marks the price valid
                // even while the group-change callback is still pending.
                isGetPriceRight = true;
                // When the server's group id differs from NetApi.getGroupId, the price is applied
                // only through checkGroupChange's onGroupChanged callback. onCleanAddress instead
                // clears both the take and receive addresses. When the ids match, the price is
                // applied right away.
                if (response.data.data.gid != NetApi.getGroupId()) {
                    checkGroupChange(response.data.data.gid, NetApi.getGroupId(), new GroupChangeCheckedCallback() {
                        @Override
                        public void onGroupChanged() {
                            lastPic = response.data.data.pic;
                            lastMul = response.data.data.mul;
                            mLayoutPayment.setImgStuAndMul(response.data.data.pic,response.data.data.mul);
                            refreshPrice(response);
                        }

                        @Override
                        public void onCleanAddress() {
                            mLayoutAddrSelector.clearTakeAddress();
                            mLayoutAddrSelector.clearReceiveeAddress();
                        }
                    });
                } else {
                    lastPic = response.data.data.pic;
                    lastMul = response.data.data.mul;
                    mLayoutPayment.setImgStuAndMul(response.data.data.pic,response.data.data.mul);
                    refreshPrice(response);
                }
            }

            @Override
            protected void onSuccessButNotOk(GetPricev20Response response) {
                super.onSuccessButNotOk(response);
                isGetPriceRight = false;
                refreshPrice(null);
            }
        });
    }

    /**
     * A null or empty response clears the payment widget's price data and amount. Otherwise the
     * per-point infos go to the address selector to update distances and amounts, the price data
     * goes to the payment widget, and the payment widget also gets the take and receive
     * coordinates.
     */
    private void refreshPrice(GetPricev20Response response) {
        if (response == null || response.data == null || response.data.data == null) {
            mLayoutPayment.setPriceData(null);
            mLayoutPayment.clearAmount();
            return;
        }

        GetPricev20Response.DataEntity.Datas datas = response.data.data;
        mLayoutAddrSelector.refreshDistAndAmount(datas.infos);
        mLayoutPayment.setPriceData(datas);
        mLayoutPayment.setLatLngStart(mLayoutAddrSelector.getTakeLatLng());
        mLayoutPayment.setLatLngEnd(mLayoutAddrSelector.getReceLatLng());
    }

    /**
     * 初始化商品清单
     */
    private void initTopGridLayout() {
        mLayoutTopGride = (TopGridLayout) rootView.findViewById(R.id.layout_top_grid);
        // setGridDatas is called with 0 as its argument.
        mLayoutTopGride.setGridDatas(0);
    }

    /**
     * initialize address layout.
     */
    private void initAddressLayout() {
        mLayoutAddrSelector = (TypeMultAddrSelectLayout) rootView.findViewById(R.id.layout_mult_addr_selector);
        // setDefultSendInfo is called before the update listener is attached.
        mLayoutAddrSelector.setDefultSendInfo();
        mLayoutAddrSelector.setOnAddressUpdateListener(new TypeMultAddrSelectLayout.OnAddressUpdateListener() {
            @Override
            public void onAddressUpdate(boolean isShouldGetPrice) {
                if (isShouldGetPrice) {
                    getPrice_v20();
                }
            }
        });
        mLayoutAddrSelector.activated(this);
    }

    /**
     * initialize time selector.
     */
    private void initTimeSelector() {
        mLayoutTimeSelector = (OrderWidgetTimeSelector) rootView.findViewById(R.id.layout_time_selector);
        // Top text "尽快取货" and the default time are set before build, which receives the host
        // activity.
        mLayoutTimeSelector.setTopText("尽快取货").setDefaultTime().build(mActivity);
        mLayoutTimeSelector.setOnTimePickedListener(new OrderWidgetTimeSelector.OnTimePickedCallback() {
            @Override
            public void onTimePicked(String timeViewStr, String timeRequestStr) {
                if (mLayoutAddrSelector.getTakeInfos() == null) {
                    return;
                }
                if (mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                    return;
                }
                for (AddressInfosBean addressInfosBean : mLayoutAddrSelector.getAllReceiverInfos()) {
                    if (addressInfosBean.latitude <= 0) {
                        return;
                    }
                }
                //若起点无经纬度，终点无经纬度，则不计价
                getPrice_v20();

            }
        });
    }

    private void initWeightSelector() {
        mLayoutWeightSelector = (OrderWidgetWeightSelector) rootView.findViewById(R.id.layout_weight_selector);
        mLayoutWeightSelector.setOnGoodsWeightChangedListener(new OrderWidgetWeightSelector.OnGoodsWeightChangedListener() {
            @Override
            public void onGoodsWeightChanged() {
                if (mLayoutAddrSelector.getTakeInfos() == null) {
                    return;
                }
                if (mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                    return;
                }
                for (AddressInfosBean addressInfosBean: mLayoutAddrSelector.getAllReceiverInfos()) {
                    if (addressInfosBean.latitude <= 0) {
                        return;
                    }
                }
                //若起点无经纬度，终点无经纬度，则不计价
                getPrice_v20();
            }
        });
        mLayoutWeightSelector.activated(this);
    }

    /**
     * init remark layout
     */
    private void initRemarkLayout() {
        mLayoutRemark = (OrderWidgetRemark) rootView.findViewById(R.id.layout_remark);
        mLayoutRemark.activated(this);
    }

    /**
     * initialize payment layout
     */
    private void initPaymentLayout() {
        mLayoutPayment = (OrderWidgetPayment) rootView.findViewById(R.id.layout_payment);
        mLayoutPayment.setOnCommitClickedListener(new OrderWidgetPayment.OnCommitClickedListener() {
            @Override
            public void onClick() {
                checkPriceInfo();
            }
        });
        mLayoutPayment.activated(this);
    }

    private void initSpicalLayout() {
        mLayoutSpical = (OrderWidgetSpecial) rootView.findViewById(R.id.layout_special);
        mLayoutSpical.setOnUserCardCheckedListener(new OrderWidgetSpecial.OnUserCardCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isSelect) {
                if (mLayoutAddrSelector.getTakeInfos() == null) {
                    return;
                }
                if (mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                    return;
                }
                for (AddressInfosBean addressInfosBean : mLayoutAddrSelector.getAllReceiverInfos()) {
                    if (addressInfosBean.latitude <= 0) {
                        return;
                    }
                }
                //若起点无经纬度，终点无经纬度，则不计价
                getPrice_v20();
            }
        });
        mLayoutSpical.activated(getActivity());
    }

    private void initLayoutTip() {
        mLayoutTip = (OrderWidgetTip) rootView.findViewById(R.id.layout_tip);
        mLayoutTip.setOnTipChangedListener(new OrderWidgetTip.OnTipChangedListener() {
            @Override
            public void onTipsChanged(double tipsAmount) {
                mLayoutPayment.setTipsAmount(tipsAmount);
            }
        });
    }

    /**
     * check price info before showing the confirm dialog.
     */
    protected void checkPriceInfo() {
        if (currentChildSkill == null) return;
        if (!mLayoutAddrSelector.selfCheck()) return;

        if (!isGetPriceRight) {
            showGetPriceFailureDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPrice_v20();
                }
            });
            return;
        }

        DialogManager manager = new DialogManager();
        AddressInfoConfirmDialog dialog = manager.buildAddressConfirmDialog(getActivity());
        dialog.setSendContent(mLayoutAddrSelector.getTakeInfos())
                .setReceiveContent(mLayoutAddrSelector.getAllReceiverInfos())
                .setOnPositiveClickedListener(new AddressInfoConfirmDialog.OnPositiveClickedListener() {
                    @Override
                    public void onPositiveClicked() {
                        sendOrderInfo();
                    }
                });
        dialog.show();
    }

    /**
     * show a failure dialog.
     */
    private void showGetPriceFailureDialog(View.OnClickListener listener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "获取计价信息异常，是否尝试重新计价", listener);
    }

    /**
     * show a reload price info dialog.
     */
    private void showReloadPriceInfoDialog(View.OnClickListener listener) {
        // Warning dialog saying the billing info has changed and asking the user to confirm the
        // price before submitting.
        DialogHelper.showWarningDialog(getActivity(), "提示", "计费信息有变动，请确认价格后继续提交订单", listener);
    }


    /**
     * Snapshots taken at submission. goToPayActivity saves them to address history only after both
     * the order and the pay-info requests have succeeded.
     */
    AddressInfosBean takeAddr_history;
    List<AddressInfosBean> receAddr_history;
    /**
     * Sender fields come from getTakeInfos. The top-level receiver fields come from
     * getReceiverInfos. Every receiver, each with its own distance, amount and agent price, is
     * also serialized into receiver_info. Addresses join title and detail with a dash: "A Tower"
     * and "Room 5" give "A Tower-Room 5", while an empty detail gives just "A Tower".
     */
    private void sendOrderInfo() {
        AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
        takeAddr_history = takeInfos;
        AddressInfosBean receiverInfos = mLayoutAddrSelector.getReceiverInfos();
        List<AddressInfosBean> allReceiverInfos = mLayoutAddrSelector.getAllReceiverInfos();
        receAddr_history = allReceiverInfos;

        AddErrandsOrderRequest request = new AddErrandsOrderRequest();
        //发货人信息
        request.supplier_city = takeInfos.city;
        request.supplier_area = takeInfos.area;
        request.supplier_address = takeInfos.title + (TextUtils.isEmpty(takeInfos.address) ? "" : "-" + takeInfos.address);
        request.supplier_name = takeInfos.name;
        request.supplier_phone = takeInfos.phone;
        request.supplier_lng = takeInfos.longitude;
        request.supplier_lat = takeInfos.latitude;


        //收货人信息(多收货点的地址在收货人扩展信息中)
        request.receiver_area = receiverInfos.area;
        request.receiver_address = receiverInfos.title + (TextUtils.isEmpty(receiverInfos.address) ? "" : "-" + receiverInfos.address);
        request.receiver_name = receiverInfos.name;

        request.receiver_phone = receiverInfos.phone;
        request.receiver_lng = receiverInfos.longitude;
        request.receiver_lat = receiverInfos.latitude;
        //订单信息

        request.order_city = takeInfos.city;
        request.order_district = "";
        request.order_expense = mLayoutPayment.getAmount();
        request.order_fee = mLayoutTip.getTips();
        request.order_category = mLayoutTopGride.getSelectInfo();
        // Concatenates without separators. A category "Docs" and weight 2 yield "帮我送Docs2公斤".
        request.order_info = "帮我送"+mLayoutTopGride.getSelectInfo()+mLayoutWeightSelector.getCurrentValue() + "公斤";
        request.order_extend_info = getOrderExtendInfo();
        request.order_type = currentChildSkill.getSkill_id();
        request.order_price = mLayoutSpical.getAgentPrice();
        request.order_source = "android";
        request.expected_time = mLayoutTimeSelector.getSelectTime();
        // The top-level ship distance is that of the receiver from getReceiverInfos; per-point
        // distances go into receiver_info.
        request.ship_distance = receiverInfos.distance;
        request.coupon_id = mLayoutPayment.getTicketId();
        request.deliver_type = mLayoutSpical.getDeliverType();

        //封装多收货点数据
        List<AddressMulBean> list = new ArrayList<>();
        // A null receiver list serializes as an empty list rather than being skipped.
        if (allReceiverInfos != null) {
            for (AddressInfosBean bean : allReceiverInfos) {
                AddressMulBean addressMulBean = new AddressMulBean();
                addressMulBean.setReceiver_area(bean.area);
                addressMulBean.setReceiver_address(bean.title + (TextUtils.isEmpty(bean.address) ? "" : "-" + bean.address));
                addressMulBean.setReceiver_name(bean.name);
                addressMulBean.setReceiver_phone(bean.phone);
                addressMulBean.setReceiver_lng(bean.longitude);
                addressMulBean.setReceiver_lat(bean.latitude);
                addressMulBean.setShip_distance(bean.distance);
                addressMulBean.setOrder_expense(bean.amount);
                addressMulBean.setOrder_price(bean.agentPrice);
                list.add(addressMulBean);
            }
        }
        request.receiver_info = GsonMapper.getInstance().toJson(list);
        NetApi.getErrandsOrderxV13(request, new BaseFDHandler<AddErrandsOrderResponse>(getActivity()) {
            @Override
            protected void onSuccess(AddErrandsOrderResponse response, String responseJson) {
                // Only a response carrying order data moves on to fetching pay channels; anything
                // else leaves the user on this screen.
                if (response == null || response.getData() == null) {
                    return;
                }
                getPayInfo(response.getData());
            }
        });
    }

    /**
     * 获取可支付方式数据
     */
    private void getPayInfo(final AddErrandsOrderResponse.ErrandsOrderData data){
        // Copies the channel list into an ArrayList so it can be passed to the Intent as a
        // Serializable extra. A null channel list makes payList null, and goToPayActivity then
        // shows a retry tip. A response without data does nothing.
        NetApi.getPayInfo(data.getOrder_id(), new BaseFDHandler<PayInfoResponse>(getActivity()) {
            @Override
            protected void onSuccess(PayInfoResponse payInfoResponse, String s) {
                if (payInfoResponse!=null && payInfoResponse.data!=null && payInfoResponse.data.data!=null){
                    List<GetPriceBean.DataBean.PayBean> pay = payInfoResponse.data.data.pay;
                    payList = pay == null ? null : new ArrayList<>(pay);
                    goToPayActivity(data);
                }
            }
        });
    }

    /**
     * 跳到付款页
     */
    private void goToPayActivity(AddErrandsOrderResponse.ErrandsOrderData data) {
        // Without pay channels it shows a tip and returns before saving history or navigating.
        // Otherwise it saves the take address and each receiver to history, then opens the payment
        // page. Amounts from the widgets are divided by 100.0 before conversion; for example, a
        // pay amount of 1250 is sent as 12.5.
        if(payList==null){
            Tips.tipShort("网络异常，请重新支付");
            return;
        }
        mLayoutAddrSelector.saveHistoryAddress(takeAddr_history);
        for (AddressInfosBean bean : receAddr_history) {
            mLayoutAddrSelector.saveHistoryAddress(bean);
        }

        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("ship_id",data.getShip_id()); //快递单号
        intent.putExtra("order_id", data.getOrder_id()); //订单号
        intent.putExtra("body", "帮我送");
        intent.putExtra("category", 1011);
        intent.putExtra("coupon_id", mLayoutPayment.getTicketId()); //优惠券id
        intent.putExtra("coupon_amount",parseFloat(mLayoutPayment.getTicketAmount()/100.0)); //优惠券金额
        intent.putExtra("ship_expense_total",parseFloat(mLayoutPayment.getPayAmount()/100.0)); //实付金额
        intent.putExtra("ship_expense",parseFloat(mLayoutPayment.getAmount()/100.0));
        intent.putExtra("order_fee",parseFloat(mLayoutTip.getTips()/100.0));
        intent.putExtra("defaultTime", mLayoutTimeSelector.getSelectTime()); //时间
        intent.putExtra("pay_channel", payList); //付款方式
        intent.putExtra("isShowCoupon", false); //是否显示优惠券
        startActivityForResult(intent, REQUEST_PAY);
        // The host activity is finished right after launching the payment page.
        getActivity().finish();
    }

    /**
     * double 类型转成float类型
     */
    private float parseFloat(double d) {
        // Converts through the double's string form: 12.5 becomes "12.5", then 12.5f. Any parse
        // exception is logged and yields 0.
        try {
            return Float.parseFloat(d + "");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Joins the order notes in a fixed order: remark, cake photo notice, warm box, car delivery,
     * one-to-one, then agent price. Each part except the agent price is followed by a comma. A
     * remark "fragile" with car delivery on gives "fragile,必须汽车配送,". With nothing selected, the
     * result is an empty string.
     */
    private String getOrderExtendInfo() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(mLayoutRemark.getRemark())) {
            sb.append(mLayoutRemark.getRemark());
            sb.append(",");
        }
        if (mLayoutTopGride.isCake()) {
            sb.append("请师傅在顾客面前开箱拍照，若遇到纠纷，一切以照片为准");
            sb.append(",");
        }

        if (mLayoutSpical.getIsWarmBox()) {
            sb.append("必须保温箱");
            sb.append(",");
        }

        if (mLayoutSpical.isUseCar()) {
            sb.append("必须汽车配送");
            sb.append(",");
        }

        if (mLayoutSpical.isOne2One()) {
            sb.append("1对1专送");
            sb.append(",");
        }
        if (mLayoutSpical.isAgentPrice()) {
            sb.append("待收货款" + mLayoutSpical.getAgentPrice() + "元");
        }
        return sb.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, without filtering by request code, to the address selector,
        // the remark widget and the payment widget.
        super.onActivityResult(requestCode, resultCode, data);
        //收货地址
        mLayoutAddrSelector.onActivityResult(requestCode, resultCode, data);
        //备注
        mLayoutRemark.onActivityResult(requestCode, resultCode, data);
        //优惠卷
        mLayoutPayment.onActivityResult(requestCode, resultCode, data);
    }
}
