/*
 * Builds and submits an errand delivery order from a set of order widgets, then hands the created
 * order to the payment screen. onCreateView wires every widget in initView, and onViewCreated runs
 * initData, which reads intent extras to prefill addresses, a previous order or a take-out order
 * before loading auxiliary data for currentChildSkill. Address, time, weight and special-option
 * changes call getPrice_v20, whose result sets isGetPriceRight and the payment widget's amounts. A
 * commit runs checkPriceInfo, then sendOrderInfo, then getPayInfo, then goToPayActivity, and each
 * step starts only after the previous one succeeds.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.dialog.AddressInfoConfirmDialog;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.SmartAddrParserDialog;
import com.selveno.fastdoor.iteration.activity.NewPageActivity;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderResponse;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.Auxiliaryv20Response;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.bean.OutOrderBean;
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
import com.selveno.fastdoor.orderwidget.TypeSingleAddrSelectLayout;
import com.selveno.fastdoor.tools.AddrParseEntity;
import com.selveno.fastdoor.views.TopGridLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushHelpMeGoOrderv20Fragment extends BasePushOrderFragment {

    /**
     * Request code used when launching PayNewActivity; onActivityResult finishes the host activity
     * when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_PAY = 350;
    /**
     * Inflated once and kept; if onCreateView runs again, the same view is returned, but initView
     * still looks up the widgets again and resets their listeners.
     */
    private View rootView;
    private OrderWidgetTimeSelector mLayoutTimeSelector;
    private OrderWidgetWeightSelector mLayoutWeightSelector;
    private TypeSingleAddrSelectLayout mLayoutAddrSelector;
    private TopGridLayout mLayoutTopGride;
    private OrderWidgetRemark mLayoutRemark;
    /**
     * Address passed in under KEY_ADDRESS_INFO by startByOutAddress; only the receiver side is
     * filled from it.
     */
    private AddressInfosBean mInfoFromOtherPage;
    private OrderWidgetPayment mLayoutPayment;
    private OrderWidgetTip mLayoutTip;

    /**
     * Copies of the pic and mul values from the latest auxiliary or price response, kept in step
     * with the values given to mLayoutPayment.setImgStuAndMul.
     */
    private float lastMul;
    private int lastPic;

    public static final String KEY_ADDRESS_INFO = "key_address_info";
    private OrderWidgetSpecial mLayoutSpical;
    /**
     * Starts false, becomes true once a price response carries data, and goes back to false on a
     * not-ok response; checkPriceInfo refuses to commit while it is false, so committing before
     * any price arrives shows the failure dialog.
     */
    private boolean isGetPriceRight;


    /**
     * Opens NewPageActivity, which is told through fragmentName to host this fragment; the order
     * id later makes checkNeedFillByOrderId copy both addresses from that order.
     */
    public static void startByAgain(Context context,CitySkillBean citySkillBean,String orderId){
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("key_order_id", orderId);
        intent.putExtra("key_child_skill", citySkillBean);
        intent.putExtra("fragmentName", PushHelpMeGoOrderv20Fragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same launch as startByAgain, but it starts from a fragment and carries an address instead of
     * an order id.
     */
    public static void startByOutAddress(Fragment fragment,AddressInfosBean infosBean,CitySkillBean skill){
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra(KEY_ADDRESS_INFO, infosBean);
        intent.putExtra("key_child_skill",skill);
        intent.putExtra("fragmentName", PushHelpMeGoOrderv20Fragment.class.getName());
        fragment.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout params are not resolved against
        // the container.
        if(rootView == null){
            rootView = View.inflate(mActivity, R.layout.fragment_push_helpmego_orderv20, null);
        }
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView has bound every widget, because initData writes intent values
        // straight into them.
        initData();
    }

    private SmartAddrParserDialog smartDialog;
    /**
     * Builds the dialog only once; its positive button sends the parsed address text to the
     * selector's search, then passes the phone and house number for the position the dialog
     * reports.
     */
    private void initSmartDialog(){
        if (smartDialog == null) {
            smartDialog = new DialogManager().buildSmartAddrParserDialog(getActivity());
            smartDialog.setOnPositiveClickedListener(new SmartAddrParserDialog.OnPositiveClickedListener() {
                @Override
                public void onPositiveClicked(AddrParseEntity entity,int position) {
                    if(entity != null) {
                        mLayoutAddrSelector.searchAddShowSmartPop(entity.getAddr());
                        mLayoutAddrSelector.setPhoneAndAddrNo(entity.getMobile(),entity.getAddr_number(), position);
                    }
                }
            });
            smartDialog.setCurrentAddressCount(1);
        }
    }

    /**
     * This is a sticky subscriber, so an AddrParseEntity posted before this fragment registers is
     * still delivered as soon as initView registers it, and it arrives on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onGetAddrUpdateEvent(AddrParseEntity entity){
        this.showSmartDialog(entity);
    }

    private void showSmartDialog(AddrParseEntity entity) {
        // Nothing is shown if the dialog was never built; initView builds it before registering,
        // so sticky events find it ready.
        if(smartDialog != null) {
            smartDialog.setAddressInfo(entity).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pay info is requested again on every resume, using the application context.
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());
    }

    @Override
    protected void initView() {
        // The address selector is set up before the widgets whose listeners read it, and the smart
        // dialog is built before EventBus registration. The isRegistered guard stops a second
        // registration when onCreateView runs again.
        initTopGridLayout();
        initAddressLayout();
        initTimeSelector();
        initWeightSelector();
        initRemarkLayout();
        initLayoutTip();
        initSpicalLayout();
        initPaymentLayout();
        initSmartDialog();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        if(getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if(intent != null){
                // Missing extras come back as null, which makes each of the fill methods below
                // return early.
                waiMaiOrder = (OutOrderBean.OutOrderEntity) intent.getSerializableExtra(TAKE_OUT_ORDER);
                outerPid = intent.getStringExtra(TAKE_OUT_PID);

                orderId = intent.getStringExtra("key_order_id");

                mInfoFromOtherPage = (AddressInfosBean) intent.getSerializableExtra(KEY_ADDRESS_INFO);
            }

            // getAuxiliary_v20 must come last because setOuterOrder may replace currentChildSkill,
            // which it reads. The order-detail fill is asynchronous, so its addresses arrive later
            // and overwrite both sides.
            checkNeedFillByAddressInfo();
            checkNeedFillByOrderId();
            setOuterOrder();
            getAuxiliary_v20();
        }
    }

    /**
     * 使用其他地址填充这个页面
     * */
    private void checkNeedFillByAddressInfo() {
        if(mInfoFromOtherPage == null){
            return;
        }
        // Only the receiving address is replaced; the take side keeps the default set in
        // initAddressLayout.
        mLayoutAddrSelector.setReceiveInfoFromOutSide(mInfoFromOtherPage);
    }

    private void checkNeedFillByOrderId() {
        if(orderId == null){
            return;
        }
        // Asynchronous lookup of an earlier order; a response missing any nested data level is
        // ignored, and nothing is changed.
        NetApi.getOrderDetailInfo(orderId, new BaseFDHandler<OrderDetailv20Response>(getContext()) {
            @Override
            protected void onSuccess(OrderDetailv20Response data, String rawData) {
                if(data == null || data.data == null || data.data.data == null){
                    return;
                }
                OrderDetailv20Response.DataEntity.OrderDetail detailinfor = data.data.data;

                mLayoutAddrSelector.setTakeInfoFromOutSide(OrderUtils.createTakeInfo(detailinfor));
                mLayoutAddrSelector.setReceiveInfoFromOutSide(OrderUtils.createReceiveInfo(detailinfor));
            }
        });
    }

    /***外卖模块  begin**/
    public static String TAKE_OUT_ORDER = "take_out_order";
    public static String TAKE_OUT_PID = "take_out_pid";
    private String outerPid; // 订单渠道号
    private OutOrderBean.OutOrderEntity waiMaiOrder; // 需要代取的外卖订单
    /**
     * Stays null unless the intent carried key_order_id, as startByAgain does.
     */
    private String orderId;

    private void setOuterOrder() {
        if(waiMaiOrder == null){return;}
        // A take-out order replaces whatever skill came with the intent with a new one of price
        // type 0 and skill id 1011, selects grid item 2, turns off real-time pickup and uses the
        // order's expected time.
        currentChildSkill = new CitySkillBean();
        currentChildSkill.setPrice_type(0);
        currentChildSkill.setSkill_id(1011);

        mLayoutTopGride.setSelect(2);
        mLayoutAddrSelector.setOuterOrder(waiMaiOrder);
        mLayoutTimeSelector.setNeedRealTime(false);
        mLayoutTimeSelector.setAssignedTime(waiMaiOrder.getExpected_time());
        // Item names are joined with a comma after each one, so items A and B give the remark
        // "A,B,".
        if(waiMaiOrder.getWaimai_contents() != null && waiMaiOrder.getWaimai_contents().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (OutOrderBean.OutOrderContents content : waiMaiOrder.getWaimai_contents()) {
                sb.append(content.getName());
                sb.append(",");
            }
            mLayoutRemark.setRemark(sb.toString());
        }
    }
    /***外卖模块  end**/

    protected void getAuxiliary_v20() {
        if(currentChildSkill == null){
            return;
        }
        int otype = currentChildSkill.getSkill_id();
        // The payment widget gets the skill id before the request goes out, so it already has it
        // when the response sets pic and mul.
        mLayoutPayment.setCurrentSkillId(otype);
        NetApi.getAuxiliary_v20(otype, currentChildSkill.getPrice_type(), mLayoutTimeSelector.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {
            @Override
            protected void onSuccess(Auxiliaryv20Response data,String rawData) {
                // A response missing any nested level leaves lastPic, lastMul and the payment
                // widget unchanged.
                if(null != data && null!=data.data && null!=data.data.data) {
                    lastPic = data.data.data.pic;
                    lastMul = data.data.data.mul;

                    mLayoutPayment.setImgStuAndMul(data.data.data.pic, data.data.data.mul);
                }
            }
        });
    }
    // 获取价格信息
    private void getPrice_v20() {
        // The request is built from the widgets' current state: phone and coordinates from the
        // take side, receiver coordinates as one string from the selector, the selected time and
        // the weight. Coordinates become strings by concatenation with "".
        if(currentChildSkill == null){
            return;
        }

        mLayoutPayment.setUseCar(mLayoutSpical.isUseCar());
        OrderGetPriceV20Request request = new OrderGetPriceV20Request();
        request.otype = currentChildSkill.getSkill_id();
        request.ptype = currentChildSkill.getPrice_type();
        request.mob = mLayoutAddrSelector.getTakeInfos().phone;
        request.slng = mLayoutAddrSelector.getTakeInfos().longitude + "";
        request.slat = mLayoutAddrSelector.getTakeInfos().latitude + "";
        request.etime = mLayoutTimeSelector.getSelectTime();
        // Price type 1 sends a duration of 60, and every other type sends 0. The car flag follows
        // the one-to-one option, and the truck flag follows the use-car option.
        request.dur = (currentChildSkill.getPrice_type() == 1) ? 60 : 0;
        request.car = mLayoutSpical.isOne2One() ? 1 : 0;
        request.truck = mLayoutSpical.isUseCar() ? 1 : 0;
        request.rxys = mLayoutAddrSelector.getReceiveLatLngStr();
        request.weight = mLayoutWeightSelector.getCurrentValue();
        NetApi.getPrice_v20(request, new BaseFDHandler<GetPricev20Response>(getActivity()) {
            @Override
            protected void onSuccess(final GetPricev20Response data,String rawData) {
                if(null != data && null!=data.data && null!=data.data.data){
                    // The flag is set before the group check, so it is already true whichever
                    // branch runs next.
                    isGetPriceRight = true;
                    // When the returned gid differs from NetApi.getGroupId(), checkGroupChange
                    // chooses the outcome: onCleanAddress clears both addresses, and
                    // onGroupChanged applies the new price exactly as the same-group branch does.
                    if(data.data.data.gid != NetApi.getGroupId()){
                        checkGroupChange(data.data.data.gid, NetApi.getGroupId(), new GroupChangeCheckedCallback() {
                            @Override
                            public void onCleanAddress() {
                                mLayoutAddrSelector.clearTakeAddress();
                                mLayoutAddrSelector.clearReceiveeAddress();
                            }
                            @Override
                            public void onGroupChanged() {
                                lastPic = data.data.data.pic;
                                lastMul = data.data.data.mul;
                                mLayoutPayment.setImgStuAndMul(data.data.data.pic, data.data.data.mul);
                                refreshPrice(data);
                            }
                        });
                    } else {
                        lastPic = data.data.data.pic;
                        lastMul = data.data.data.mul;
                        mLayoutPayment.setImgStuAndMul(data.data.data.pic, data.data.data.mul);
                        refreshPrice(data);
                    }
                }
            }

            @Override
            protected void onSuccessButNotOk(GetPricev20Response data) {
                super.onSuccessButNotOk(data);
                // A not-ok response clears the flag and calls refreshPrice(null), which empties
                // the payment amount, so the next commit shows the retry dialog.
                isGetPriceRight = false;
                refreshPrice(null);
            }
        });
    }

    private void refreshPrice(GetPricev20Response data) {
        // The null path clears both the price data and the amount in the payment widget. Otherwise
        // the distance and exp values go to the address selector, and the start and end points
        // plus the full price data go to the payment widget.
        if(data == null || data.data == null || data.data.data == null){
            mLayoutPayment.setPriceData(null);
            mLayoutPayment.clearAmount();
            return;
        }
        GetPricev20Response.DataEntity.Datas datas = data.data.data;
        float dist = datas.dist;
        double exp = datas.exp;
        mLayoutAddrSelector.setDistanceAndPrice(dist,exp);
        mLayoutPayment.setLatLngStart(mLayoutAddrSelector.getTakeLatLng());
        mLayoutPayment.setLatLngEnd(mLayoutAddrSelector.getReceiveLatLng());
        mLayoutPayment.setPriceData(datas);
    }
    /**以下所有inflate控件相关*/
    private void initTopGridLayout() {
        mLayoutTopGride = rootView.findViewById(R.id.layout_top_grid);
        // The grid is filled with data set 0; setOuterOrder may later change the selection to item
        // 2.
        mLayoutTopGride.setGridDatas(0);
    }

    private void initAddressLayout() {
        mLayoutAddrSelector = rootView.findViewById(R.id.layout_address_selector);
        mLayoutAddrSelector.setDefultSendInfo();
        // 地址改变时回调，获取价格
        mLayoutAddrSelector.setOnAddressUpdateListener(new TypeSingleAddrSelectLayout.OnAddressUpdateListener() {
            @Override
            public void onAddressUpdate(boolean isShouldGetPrice) {
                // The selector decides whether an address change should trigger a new price
                // request.
                if(isShouldGetPrice) {
                    getPrice_v20();
                }
            }
        });
        mLayoutAddrSelector.activated(this);
    }

    private void initPaymentLayout() {
        mLayoutPayment = rootView.findViewById(R.id.layout_payment);
        mLayoutPayment.setOnCommitClickedListener(new OrderWidgetPayment.OnCommitClickedListener() {
            @Override
            public void onClick() {
                // Every commit tap goes through the full check chain in checkPriceInfo.
                checkPriceInfo();
            }
        });
        mLayoutPayment.activated(this);
    }

    private void initSpicalLayout() {
        mLayoutSpical = rootView.findViewById(R.id.layout_special);
        mLayoutSpical.setOnUserCardCheckedListener(new OrderWidgetSpecial.OnUserCardCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Options are repriced only when both sides have a latitude above zero, that is,
                // once both addresses have coordinates; otherwise the change waits for the next
                // price request.
                if(mLayoutAddrSelector.getTakeInfos() != null && mLayoutAddrSelector.getTakeInfos().latitude > 0 &&
                        mLayoutAddrSelector.getReceiveInfos() != null && mLayoutAddrSelector.getReceiveInfos().latitude > 0) {
                    getPrice_v20();
                }
            }
        });
        mLayoutSpical.setAgentCheckBoxVisiable(View.VISIBLE);
        mLayoutSpical.activated(getActivity());
    }

    private void initLayoutTip() {
        mLayoutTip = rootView.findViewById(R.id.layout_tip);
        mLayoutTip.setOnTipChangedListener(new OrderWidgetTip.OnTipChangedListener() {
            @Override
            public void onTipsChanged(double tips) {
                // A tip change only updates the payment total and does not request a new price.
                mLayoutPayment.setTipsAmount(tips);
            }
        });
    }

    private void initRemarkLayout() {
        mLayoutRemark = rootView.findViewById(R.id.layout_remark);
        mLayoutRemark.activated(this);
    }

    private void initWeightSelector() {
        mLayoutWeightSelector = rootView.findViewById(R.id.layout_weight_selector);
        mLayoutWeightSelector.setOnGoodsWeightChangedListener(new OrderWidgetWeightSelector.OnGoodsWeightChangedListener() {

            @Override
            public void onGoodsWeightChanged() {
                // Weight changes reprice only when both the take and receive titles are non-empty.
                AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
                AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
                if(!TextUtils.isEmpty(takeInfos.title) && !TextUtils.isEmpty(receiveInfos.title)) {
                    getPrice_v20();
                }
            }
        });
        mLayoutWeightSelector.activated(this);
    }

    private void initTimeSelector() {
        mLayoutTimeSelector = rootView.findViewById(R.id.layout_time_selector);
        // The selector is labelled as a pickup-as-soon-as-possible choice, starts at its default
        // time and is built against the host activity.
        mLayoutTimeSelector.setTopText("尽快取货").setDefaultTime().build(this.mActivity);
        mLayoutTimeSelector.setOnTimePickedListener(new OrderWidgetTimeSelector.OnTimePickedCallback() {
            @Override
            public void onTimePicked(String show, String time) {
                AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
                AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
                // Uses the same title check as the weight listener before requesting a new price.
                if(!TextUtils.isEmpty(takeInfos.title) && !TextUtils.isEmpty(receiveInfos.title)) {
                    getPrice_v20();
                }
            }
        });
    }

    /**
     * Checks are made in order: a skill must exist, the address selector must pass its own check,
     * and a price must have loaded. A failed price shows a dialog whose button asks for the price
     * again; otherwise a confirm dialog lists both addresses, and its positive button submits the
     * order.
     */
    protected void checkPriceInfo() {
        if(currentChildSkill == null){
            return;
        }
        if(!mLayoutAddrSelector.selfCheck()){
            return;
        }
        if(!isGetPriceRight){
            showGetPriceFailureDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPrice_v20();
                }
            });
            return;
        }
        AddressInfoConfirmDialog dialog = new DialogManager().buildAddressConfirmDialog(getActivity());
        dialog.setSendContent(mLayoutAddrSelector.getTakeInfos())
                .setReceiveContent(mLayoutAddrSelector.getReceiveInfos())
                .setOnPositiveClickedListener(new AddressInfoConfirmDialog.OnPositiveClickedListener() {
                    @Override
                    public void onPositiveClicked() {
                        sendOrderInfo();
                    }
                });
        dialog.show();
    }

    private void showGetPriceFailureDialog(View.OnClickListener listener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "获取计价信息异常，是否尝试重新计价", listener);
    }

    private void showReloadPriceInfoDialog(View.OnClickListener listener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "计费信息有变动，请确认价格后继续提交订单", listener);
    }

    private void sendOrderInfo() {
        // Repeats the address check in case the addresses changed while the confirm dialog was
        // open.
        if(!selfCheck()){
            return;
        }
        AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
        AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
        // These addresses are kept for saving as history, but they are only saved in
        // goToPayActivity, once pay channels have arrived.
        takeAddr_history = takeInfos;
        receAddr_history = receiveInfos;
        AddErrandsOrderRequest request = new AddErrandsOrderRequest();
        // Take-out fields are filled only when this page was opened for a take-out order.
        if(waiMaiOrder != null) {
            request.waimai_id = waiMaiOrder.getWaimai_id();
            request.num = waiMaiOrder.getWaimai_num();
            request.waimai_pid = waiMaiOrder.getPlatform().getPid();
        }
        request.supplier_city = takeInfos.city;
        request.supplier_area = takeInfos.area;
        // The address is the title, plus "-" and the detail when a detail is present. For example,
        // title "Station" with address "Gate 2" gives "Station-Gate 2", and an empty address gives
        // "Station".
        request.supplier_address = new StringBuffer()
                .append(takeInfos.title)
                .append(TextUtils.isEmpty(takeInfos.address) ? "" : "-" + takeInfos.address)
                .toString();
        request.supplier_phone = takeInfos.phone;
        request.supplier_name = takeInfos.name;
        request.supplier_lng = takeInfos.longitude;
        request.supplier_lat = takeInfos.latitude;
        request.receiver_area = receiveInfos.area;
        request.receiver_address = new StringBuffer()
                .append(receiveInfos.title)
                .append(TextUtils.isEmpty(receiveInfos.address) ? "" : "-" + receiveInfos.address)
                .toString();
        request.receiver_name = receiveInfos.name;
        request.receiver_phone = receiveInfos.phone;
        request.receiver_lng = receiveInfos.longitude;
        request.receiver_lat = receiveInfos.latitude;
        // The order city comes from the take side, and the district is always sent empty.
        request.order_city = takeInfos.city;
        request.order_district = "";
        request.order_expense = mLayoutPayment.getAmount();
        request.order_fee = mLayoutTip.getTips();
        request.order_category = mLayoutTopGride.getSelectInfo();
        // Joins a fixed prefix, the selected category and the weight with a kilogram suffix. For
        // example, category "Cake" with weight 3 gives the prefix followed by "Cake3" and the
        // unit.
        request.order_info = "帮我送" + mLayoutTopGride.getSelectInfo() + mLayoutWeightSelector.getCurrentValue() + "公斤";
        request.order_extend_info = getOrderExtendInfo();
        request.order_type = currentChildSkill.getSkill_id();
        request.order_price = mLayoutSpical.getAgentPrice();
        request.order_source = "android";
        request.expected_time = mLayoutTimeSelector.getSelectTime();
        request.ship_distance = mLayoutAddrSelector.getDistance();
        request.deliver_type = mLayoutSpical.getDeliverType();

        // A coupon is attached only when the ticket id is positive; otherwise coupon_id keeps its
        // default in the request.
        if(mLayoutPayment.getTicketId()>0){
            request.coupon_id = mLayoutPayment.getTicketId();
        }

        NetApi.getErrandsOrderxV13(request, new BaseFDHandler<AddErrandsOrderResponse>(getActivity()) {
            @Override
            protected void onSuccess(AddErrandsOrderResponse data,String rawData) {
                // On success the created order's id is used to fetch pay channels; a response
                // without data stops the chain here.
                if(data != null && data.getData() != null){
                    getPayInfo(data.getData());
                }
            }
        });
    }

    private boolean selfCheck() {
        return mLayoutAddrSelector.selfCheck();
    }

    /**
     * Each active part is followed by a comma except the final agent-price part. For example, the
     * remark "fragile" with only use-car on gives "fragile,", then the car-delivery note, then a
     * trailing comma.
     */
    private String getOrderExtendInfo() {
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(mLayoutRemark.getRemark())){
            sb.append(mLayoutRemark.getRemark());
            sb.append(",");
        }
        if(mLayoutTopGride.isCake()){
            sb.append("请师傅在顾客面前开箱拍照，若遇到纠纷，一切以照片为准");
            sb.append(",");
        }
        if(mLayoutSpical.getIsWarmBox()){
            sb.append("必须保温箱");
            sb.append(",");
        }
        if(mLayoutSpical.isUseCar()){
            sb.append("必须汽车配送");
            sb.append(",");
        }
        if(mLayoutSpical.isOne2One()){
            sb.append("1对1专送");
            sb.append(",");
        }
        if(mLayoutSpical.isAgentPrice()){
            sb.append("待收货款" + mLayoutSpical.getAgentPrice() + "元");
        }
        return sb.toString();
    }

    /** 跳转到统一支付中心的支付页面 */
    private ArrayList<GetPriceBean.DataBean.PayBean> payList;
    AddressInfosBean takeAddr_history; //保存的代取的地址
    AddressInfosBean receAddr_history; //保存的代送的地址

    /**
     * If the pay channels failed to load, a tip is shown and nothing else happens. Amounts from
     * the widgets are divided by 100.0, so 1250 becomes 12.5. The category is fixed at 1011, and
     * the host activity is finished right after the pay screen starts.
     */
    private void goToPayActivity(AddErrandsOrderResponse.ErrandsOrderData data){
        if(payList == null){
            Tips.tipShort("网络异常，请重新支付");
            return ;
        }
        // Both remembered addresses are saved as history only here, once the order exists and pay
        // channels have arrived.
        mLayoutAddrSelector.saveHistoryAddress(takeAddr_history);
        mLayoutAddrSelector.saveHistoryAddress(receAddr_history);
        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("ship_id", data.getShip_id());
        intent.putExtra("order_id", data.getOrder_id());
        intent.putExtra("body", "帮我送");
        intent.putExtra("category", 1011);
        intent.putExtra("coupon_id",mLayoutPayment.getTicketId());
        intent.putExtra("coupon_amount",parseFloat(mLayoutPayment.getTicketAmount()/100.0));

        intent.putExtra("ship_expense_total", parseFloat(mLayoutPayment.getPayAmount()/100.0));
        intent.putExtra("ship_expense",parseFloat(mLayoutPayment.getAmount()/100.0));
        intent.putExtra("order_fee", parseFloat(mLayoutTip.getTips()/100.0));
        intent.putExtra("defaultTime", mLayoutTimeSelector.getSelectTime());
        intent.putExtra("pay_channel", payList);
        intent.putExtra("isShowCoupon",false);
        startActivityForResult(intent,REQUEST_PAY);
        getActivity().finish();
    }

    /**
     * Converts by way of the double's string form, so 12.5 becomes "12.5" and then 12.5f; any
     * parse exception is printed and 0f is returned.
     */
    private float parseFloat(double v){
        try{
            return Float.parseFloat(""+v);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0f;
    }

    private void getPayInfo(final AddErrandsOrderResponse.ErrandsOrderData errandsOrderData) {
        NetApi.getPayInfo(errandsOrderData.getOrder_id(), new BaseFDHandler<PayInfoResponse>(getActivity()) {
            @Override
            protected void onSuccess(PayInfoResponse data,String rawstring) {
                if(data != null && data.data != null && data.data.data != null) {
                    List<GetPriceBean.DataBean.PayBean> payListT = data.data.data.pay;
                    // The list is copied into an ArrayList so it can go into the intent as a
                    // Serializable extra; a null list stays null, and goToPayActivity then shows
                    // its network tip.
                    payList = payListT == null ? null : new ArrayList<>(payListT);
                    goToPayActivity(errandsOrderData);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result is passed to the address, remark and payment widgets, which covers requests
        // they started through activated(this).
        mLayoutAddrSelector.onActivityResult(requestCode,resultCode,data);
        mLayoutRemark.onActivityResult(requestCode,resultCode,data);
        mLayoutPayment.onActivityResult(requestCode,resultCode,data);
        if(requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK){
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and releases the address selector's geocoder when one exists.
        EventBus.getDefault().unregister(this);
        if(mLayoutAddrSelector.geoCoder != null) {
            mLayoutAddrSelector.geoCoder.destroy();
        }
    }
}
