/*
 * Builds and submits a delivery errand order from a form made of order widgets: goods type,
 * addresses, time, weight, remark, tip, special options and payment. Any change that affects cost
 * (addresses, time, weight or the card option) triggers a price quote. The quote result
 * (isGetPriceRight, edata) controls whether the order can be submitted and what is sent with it.
 * Submitting runs this chain: check the quote, confirm the addresses, create the order, fetch the
 * payment channels, then open the pay screen. A second tab fills addresses from typed text or an
 * OCR photo, which a server parses. Intent extras can prefill the form from a takeout order, an
 * earlier order id or an address.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.selveno.common.utils.FileUtil;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.DataComResponse;
import com.selveno.fastdoor.bean.AddressParseBean;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.dialog.AddressInfoConfirmDialog;
import com.selveno.fastdoor.dialog.DialogManager;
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
import com.selveno.fastdoor.iteration.fragment.OneKeyOrderFragment;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.BaseHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.manager.RecognizeService;
import com.selveno.fastdoor.orderwidget.OrderWidgetGoodsInfoSelector;
import com.selveno.fastdoor.orderwidget.OrderWidgetPayment;
import com.selveno.fastdoor.orderwidget.OrderWidgetRemarkV20;
import com.selveno.fastdoor.orderwidget.OrderWidgetSpecial;
import com.selveno.fastdoor.orderwidget.OrderWidgetTimeSelectorV2;
import com.selveno.fastdoor.orderwidget.OrderWidgetTipV2;
import com.selveno.fastdoor.orderwidget.OrderWidgetWeightSelectorV2;
import com.selveno.fastdoor.orderwidget.TypeSingleAddrSelectLayoutV2;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The widgets are looked up in initView and wired to one another through listeners. The shared
 * fields mActivity, currentChildSkill and isMerchant come from BasePushOrderFragment.
 */
public class PushHelpMeGoOrderV30Fragment extends BasePushOrderFragment {
    /**
     * Request code for the OCR camera shot. Its recognized text is sent to the server for address
     * parsing in onActivityResult.
     */
    private static final int REQUEST_CODE_ACCURATE = 274;
    /**
     * Request code for the ticket photo. Its file path is forwarded to the one-key order page
     * rather than recognized here.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 275;
    private View rootView;
    private OrderWidgetSpecial mLayoutSpical;
    private TypeSingleAddrSelectLayoutV2 mLayoutAddrSelector;
    private OrderWidgetWeightSelectorV2 mLayoutWeightSelector;
    private OrderWidgetRemarkV20 mLayoutRemark;
    private OrderWidgetTipV2 mLayoutTip;
    private OrderWidgetPayment mLayoutPayment;
    private OrderWidgetTimeSelectorV2 mLayoutTimeSelector;

    /**
     * Filled by getPayInfo. While it is null, goToPayActivity refuses to open the pay screen.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> payList;
    private ProgressDialog progressDialog;
    /**
     * Image status from the latest auxiliary or price response. The same value is handed to the
     * payment widget.
     */
    private int lastPic;
    /**
     * Starts false, so a quote must succeed before checkPriceInfo lets an order through. It is set
     * true on any non-empty quote and false on a not-ok reply.
     */
    private boolean isGetPriceRight;
    private OrderWidgetGoodsInfoSelector mLayoutTopGride;
    private String outerPid;
    /**
     * Takeout order passed in by the caller. When present it forces the skill, time and remark,
     * and its ids are attached to the submitted request.
     */
    private OutOrderBean.OutOrderEntity waiMaiOrder;
    private String orderId;
    /**
     * Intent extra key for the takeout order read in initData.
     */
    public static String TAKE_OUT_ORDER = "take_out_order";
    public static String TAKE_OUT_PID = "take_out_pid";

    public final static String KEY_ADDRESS_INFO = "key_address_info";
    public static final int REQUEST_PAY = 350;
    /**
     * Address handed over by startByOutAddress; it is applied to the receive side in initData.
     */
    private AddressInfosBean mInfoFromOtherPage;
    private TextView tvManual;
    private TextView tvFast;
    private EditText etInput;
    /**
     * orderContainer (the form) and photoContainer (the recognition panel) are shown one at a time
     * by the two tabs.
     */
    private View orderContainer;
    private View photoContainer;


    /**
     * Opens the hosting NewPageActivity, which picks this fragment by the fragmentName extra. The
     * order id makes initData fetch that order and refill both addresses.
     */
    public static void startByAgain(Context context, CitySkillBean citySkillBean, String oid){
        Intent intent = new Intent(context, NewPageActivity.class);
        intent.putExtra("key_order_id", oid);
        intent.putExtra("key_child_skill", citySkillBean);
        intent.putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same host launch as startByAgain, but it carries an address that initData puts on the
     * receive side.
     */
    public static void startByOutAddress(Fragment fragment, AddressInfosBean addressInfo, CitySkillBean skill){
        Intent intent = new Intent(fragment.getActivity(), NewPageActivity.class);
        intent.putExtra(PushHelpMeGoOrderV30Fragment.KEY_ADDRESS_INFO, addressInfo);
        intent.putExtra("key_child_skill", skill);
        intent.putExtra("fragmentName", PushHelpMeGoOrderV30Fragment.class.getName());
        fragment.startActivity(intent);
    }

    /**
     * rootView is inflated only once and then reused. initView still runs on every call, so it
     * looks up the same views again and re-attaches their listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(mActivity, R.layout.fragment_push_helpmego_orderv30, null);
        }
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after initView, so every widget field it touches is already assigned.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the device's SE pay info is refreshed each time the page comes
        // back.
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());    //获取当前手机的SEpay信息
    }


    /**
     * All widget fields are assigned here. The listeners only read other widgets when an event
     * fires, so the order of these calls only matters for layout setup.
     */
    @Override
    protected void initView() {
        initIdentifyLayout();
        initTopGridLayout();
        initAddressLayout();
        initTimeSelector();
        initWeightSelector();
        initRemarkLayout();
        initLayoutTip();
        initSpicalLayout();
        initPaymentLayout();
    }

    /**
     * Sets up the two-tab switch between the manual form and the recognition panel. It also wires
     * the panel's three actions: OCR camera, typed-text parse and ticket photo.
     */
    private void initIdentifyLayout() {
        orderContainer = rootView.findViewById(R.id.ll_order_container);
        photoContainer = rootView.findViewById(R.id.fl_container);
        etInput = (EditText) rootView.findViewById(R.id.et_input);
        tvManual = (TextView) rootView.findViewById(R.id.tv_push_order_manual);
        tvFast = (TextView) rootView.findViewById(R.id.tv_push_order_fast);
        tvManual.setActivated(true);
        tvFast.setActivated(false);
        tvManual.setOnClickListener(v -> {
            tvManual.setActivated(true);
            tvFast.setActivated(false);
            tvManual.setTextColor(Color.parseColor("#ffffff"));
            tvFast.setTextColor(Color.parseColor("#333333"));
            orderContainer.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
        });
        tvFast.setOnClickListener(v -> {
            // For non-merchants the tab does not switch; only a short tip is shown.
            if (!isMerchant){
                Tips.tipShort("只有商户才能使用极速下单哦");
                return;
            }
            tvManual.setActivated(false);
            tvFast.setActivated(true);
            tvManual.setTextColor(Color.parseColor("#333333"));
            tvFast.setTextColor(Color.parseColor("#ffffff"));
            orderContainer.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
        });
        rootView.findViewById(R.id.btn_camra).setOnClickListener(v -> {
            takePhotoAndIdentify();
        });
        rootView.findViewById(R.id.btn_text_recognized).setOnClickListener(v ->{
            parserAddressFromServer(etInput.getText().toString());
        });
        rootView.findViewById(R.id.tv_take_photo_by_ticket).setOnClickListener(
                v -> takePicture());
    }

    /**
     * Sends free text to the server's address parser. Empty text is rejected before any dialog or
     * request. The progress dialog is dismissed on both success and failure; a success without
     * data just returns.
     */
    private void parserAddressFromServer(String text) {
        if (TextUtils.isEmpty(text)) {
            Tips.tipShort("请填写信息后识别");
            return;
        }
        // The stored city is prefixed so the parser has a city context. For example, city
        // "Hangzhou" and text "West Lake Rd 1" become "HangzhouWest Lake Rd 1". An empty pref adds
        // nothing.
        String s = PrefUtil.getString("city", "") + text;
        progressDialog = DialogHelper.showProgressDialog(getContext(), "识别中...");
        NetApi.addressParse(s, new BaseHttpListener<DataComResponse<AddressParseBean>>(getContext()) {
            @Override
            protected void onSuccess(DataComResponse<AddressParseBean> data, String responseJson) {
                DialogHelper.dismiss(progressDialog);
                if (data.response == null || data.response.data == null) return;
                AddressParseBean data1 = data.response.data;
                showAddressParseDialog(data1);
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                DialogHelper.dismiss(progressDialog);
            }
        });
    }

    /**
     * Shows the parsed result. The positive button fills address slot 2 and the negative button
     * fills slot 1. Each sets the detail search plus name, mobile and door number, and a null
     * entity changes nothing.
     */
    private void showAddressParseDialog(AddressParseBean mParseEntity) {
        new DialogManager().buildSmartAddrParserDialogV20(getActivity()).setAddressParseInfo(mParseEntity)
                .setOnPositiveClickedListener((entity, position) -> {
                    if (entity != null) {
                        mLayoutAddrSelector.searchAddShowSmartPop(entity.detail, 2);
                        mLayoutAddrSelector.setPhoneAndAddrNo(entity.name, entity.mobile, entity.door, 2);
                    }
                }).setOnNegativeClickedListener((entity, position) -> {
            if (entity != null) {
                mLayoutAddrSelector.searchAddShowSmartPop(entity.detail, 1);
                mLayoutAddrSelector.setPhoneAndAddrNo(entity.name, entity.mobile, entity.door, 1);
            }
        }).show();
    }

    @Override
    protected void initData() {
        // Extras come from the host activity's intent, so the fragment needs an attached activity;
        // without one, nothing is prefilled or fetched.
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        if (intent != null) {
            waiMaiOrder = (OutOrderBean.OutOrderEntity) intent.getSerializableExtra(TAKE_OUT_ORDER);
            outerPid = intent.getStringExtra(TAKE_OUT_PID);
            orderId = intent.getStringExtra("key_order_id");
            mInfoFromOtherPage = (AddressInfosBean) intent.getSerializableExtra(KEY_ADDRESS_INFO);
        }
        // The address-info fill runs first. The order-detail fill is asynchronous and may
        // overwrite the receive side when it arrives later.
        checkNeedFillByAddressInfo();
        checkNeedFillByOrderId();
        // setOuterOrder must run before getAuxiliary_v20, because it may create the
        // currentChildSkill that the auxiliary call needs.
        setOuterOrder();
        getAuxiliary_v20();
    }

    private void checkNeedFillByAddressInfo() {
        if (mInfoFromOtherPage == null) return;
        mLayoutAddrSelector.setReceiveInfoFromOutSide(mInfoFromOtherPage);
    }

    /**
     * Fetches an earlier order and copies its take and receive addresses into the selector. It
     * does nothing when no order id was passed.
     */
    private void checkNeedFillByOrderId() {
        if (orderId == null) return;
        NetApi.getOrderDetailInfo(orderId, new BaseFDHandler<OrderDetailv20Response>(getContext()) {
            @Override
            protected void onSuccess(OrderDetailv20Response response, String responseJson) {
                if (response == null || response.data == null || response.data.data == null) return;
                OrderDetailv20Response.DataEntity.OrderDetail data = response.data.data;
                mLayoutAddrSelector.setTakeInfoFromOutSide(OrderUtils.createTakeInfo(data));
                mLayoutAddrSelector.setReceiveInfoFromOutSide(OrderUtils.createReceiveInfo(data));
            }
        });
    }

    /**
     * Replaces the current skill with a fixed one (id 1011, price type 0), selects grid item 2 and
     * pins the time to the takeout order's expected time. Item names are joined, each followed by
     * a comma: items "Rice" and "Tea" give the remark "Rice,Tea,". With no items the remark is
     * left as it was.
     */
    private void setOuterOrder() {
        if (waiMaiOrder == null) return;

        currentChildSkill = new CitySkillBean();
        currentChildSkill.setPrice_type(0);
        currentChildSkill.setSkill_id(1011);
        mLayoutTopGride.setSelect(2);
        mLayoutAddrSelector.setOuterOrder(waiMaiOrder);
        mLayoutTimeSelector.setNeedRealTime(false);
        mLayoutTimeSelector.setAssignedTime(waiMaiOrder.getExpected_time());
        if (waiMaiOrder.getWaimai_contents() == null || waiMaiOrder.getWaimai_contents().size() <= 0) return;
        StringBuilder content = new StringBuilder();
        for (OutOrderBean.OutOrderContents item : waiMaiOrder.getWaimai_contents()) {
            content.append(item.getName()).append(",");
        }
        mLayoutRemark.setRemark(content.toString());
    }


    /**
     * Loads auxiliary data for the current skill, price type and selected time. The returned pic
     * and mul go to the payment widget. It is skipped while no skill is set.
     */
    protected void getAuxiliary_v20() {
        if (currentChildSkill == null) return;
        int skill_id = currentChildSkill.getSkill_id();
        mLayoutPayment.setCurrentSkillId(skill_id);
        NetApi.getAuxiliary_v20(skill_id, currentChildSkill.getPrice_type(), mLayoutTimeSelector.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {
            @Override
            protected void onSuccess(Auxiliaryv20Response response, String responseJson) {
                if (response == null || response.data == null || response.data.data == null) return;
                lastPic = response.data.data.pic;
                mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
            }
        });
    }


    /**
     * Opaque value from the latest applied price response. sendOrderInfo echoes it back in the
     * order request.
     */
    private String edata;

    /**
     * Builds a quote request from the current widget state and applies the reply. Duration is 60
     * for price type 1 and 0 otherwise. car reflects the one-to-one option and truck the
     * car-delivery option.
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
        request.dur = currentChildSkill.getPrice_type() == 1 ? 60 : 0;
        request.car = mLayoutSpical.isOne2One() ? 1 : 0;
        request.truck = mLayoutSpical.isUseCar() ? 1 : 0;
        request.rxys = mLayoutAddrSelector.getReceiveLatLngStr();
        request.weight = mLayoutWeightSelector.getCurrentValue();
        NetApi.getPrice_v20(request, new BaseFDHandler<GetPricev20Response>(getActivity()) {
            @Override
            protected void onSuccess(final GetPricev20Response response, String responseJson) {
                if (response == null || response.data == null || response.data.data == null) return;
                // Set before the group check, so it is true on both branches, including when the
                // user chooses to clear the addresses.
                isGetPriceRight = true;
                // A group id different from the one NetApi holds means the city group changed.
                // checkGroupChange then either clears both addresses or applies the quote through
                // onGroupChanged.
                if(response.data.data.gid != NetApi.getGroupId()){
                    checkGroupChange(response.data.data.gid, NetApi.getGroupId(), new GroupChangeCheckedCallback() {
                        @Override
                        public void onCleanAddress() {
                            mLayoutAddrSelector.clearTakeAddress();
                            mLayoutAddrSelector.clearReceiveeAddress();
                        }

                        @Override
                        public void onGroupChanged() {
                            lastPic = response.data.data.pic;
                            edata = response.data.data.edata;
                            mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
                            refreshPrice(response);
                        }
                    });
                }else{
                    lastPic = response.data.data.pic;
                    edata = response.data.data.edata;
                    mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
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
     * A null or empty response clears the price and amount. Otherwise it pushes distance and cost
     * to the address selector, and both coordinates plus the price data to the payment widget.
     */
    private void refreshPrice(GetPricev20Response response) {
        if (response == null || response.data == null || response.data.data == null) {
            mLayoutPayment.setPriceData(null);
            mLayoutPayment.clearAmount();
            return;
        }
        GetPricev20Response.DataEntity.Datas dat = response.data.data;
        float dist = dat.dist;
        double exp = dat.exp;
        mLayoutAddrSelector.setDistanceAndPrice(dist, exp);
        mLayoutPayment.setLatLngStart(mLayoutAddrSelector.getTakeLatLng());
        mLayoutPayment.setLatLngEnd(mLayoutAddrSelector.getReceiveLatLng());
        mLayoutPayment.setPriceData(dat);
    }

    private void initTopGridLayout() {
        mLayoutTopGride = rootView.findViewById(R.id.layout_type_goods);
        mLayoutTopGride.setGridType(0);
    }

    /**
     * The selector reports whether an address change needs a new quote. Only a true flag triggers
     * getPrice_v20.
     */
    private void initAddressLayout() {
        mLayoutAddrSelector = (TypeSingleAddrSelectLayoutV2) rootView.findViewById(R.id.layout_address_selector);
        mLayoutAddrSelector.setDefultSendInfo();
        mLayoutAddrSelector.setOnAddressUpdateListener(isShouldGetPrice ->
        {
            if (isShouldGetPrice) {
                getPrice_v20();
            }
        });
        mLayoutAddrSelector.activated(this);
    }

    private void initPaymentLayout() {
        mLayoutPayment = (OrderWidgetPayment) rootView.findViewById(R.id.layout_payment);
        // The commit button goes through checkPriceInfo, never straight to sendOrderInfo.
        mLayoutPayment.setOnCommitClickedListener(this::checkPriceInfo);
        mLayoutPayment.activated(this);
    }

    private void initSpicalLayout() {
        mLayoutSpical = (OrderWidgetSpecial) rootView.findViewById(R.id.layout_special);
        mLayoutSpical.setOnUserCardCheckedListener(isChecked -> {
            // Re-quotes only when both take and receive info exist with a positive latitude. A
            // value of 0 means the address is not located yet.
            if (mLayoutAddrSelector.getTakeInfos() == null || mLayoutAddrSelector.getTakeInfos().latitude <= 0 ||
                    mLayoutAddrSelector.getReceiveInfos() == null || mLayoutAddrSelector.getReceiveInfos().latitude <= 0)
                return;
            getPrice_v20();
        });
        mLayoutSpical.setAgentCheckBoxVisiable(View.VISIBLE);
        mLayoutSpical.activated(getActivity());
    }

    private void initLayoutTip() {
        mLayoutTip = (OrderWidgetTipV2) rootView.findViewById(R.id.layout_tip);
        // A tip change only updates the payment total and does not request a new quote.
        mLayoutTip.setOnTipChangedListener(tip -> {
            mLayoutPayment.setTipsAmount(tip);
        });
    }

    private void initRemarkLayout() {
        mLayoutRemark = (OrderWidgetRemarkV20) rootView.findViewById(R.id.layout_remark);
        mLayoutRemark.activated(this);
    }


    private void initWeightSelector() {
        mLayoutWeightSelector = (OrderWidgetWeightSelectorV2) rootView.findViewById(R.id.layout_weight_selector);
        mLayoutWeightSelector.setOnGoodsWeightChangedListener(() -> {
            AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
            AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
            // Re-quotes only when both addresses have a title; a null title also counts as empty.
            if (TextUtils.isEmpty(takeInfos.title) || TextUtils.isEmpty(receiveInfos.title)) return;
            getPrice_v20();
        });
        mLayoutWeightSelector.activated(this);
    }

    private void initTimeSelector() {
        mLayoutTimeSelector = rootView.findViewById(R.id.layout_time_selector);
        // The time widget is built with its top label and default time before listeners are
        // attached. The time it reports feeds both auxiliary and quote requests.
        mLayoutTimeSelector.setTopText("尽快取货").setDefaultTime().build(mActivity);
        mLayoutTimeSelector.setOnTimePickedListener((showTime, realTime) -> {
            AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
            AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
            if (TextUtils.isEmpty(takeInfos.title) || TextUtils.isEmpty(receiveInfos.title)) return;
            getPrice_v20();
        });
    }


    /**
     * Submit gate: a skill must exist and the addresses must pass their own check. If the last
     * quote failed, a retry dialog re-quotes but does not submit; the user must press commit
     * again. Otherwise an address confirm dialog opens, and its positive button sends the order.
     */
    protected void checkPriceInfo() {
        if (currentChildSkill == null) return;
        if (!mLayoutAddrSelector.selfCheck()) return;
        if (!isGetPriceRight) {
            showGetPriceFailureDialog(v ->
            {
                getPrice_v20();
            });
            return;
        }
        AddressInfoConfirmDialog dialog = new DialogManager().buildAddressConfirmDialog(getActivity());
        dialog.setSendContent(mLayoutAddrSelector.getTakeInfos())
                .setReceiveContent(mLayoutAddrSelector.getReceiveInfos())
                .setOnPositiveClickedListener(() -> {
                    sendOrderInfo();
                });
        dialog.show();

    }

    private void showGetPriceFailureDialog(View.OnClickListener onClickListener) {
        com.selveno.fastdoor.iteration.helper.DialogHelper.showWarningDialog(getActivity(), "提示", "获取计价信息异常，是否尝试重新计价", onClickListener);
    }

    private void showReloadPriceInfoDialog(View.OnClickListener onClickListener) {
        com.selveno.fastdoor.iteration.helper.DialogHelper.showWarningDialog(getActivity(), "提示", "计费信息有变动，请确认价格后继续提交订单", onClickListener);
    }

    /**
     * Snapshot of the submitted addresses. They are saved to history only once the pay screen is
     * about to open.
     */
    private AddressInfosBean takeAddr_history, receAddr_history;

    private void sendOrderInfo() {
        // Checked again because the confirm dialog can be accepted after the addresses have been
        // edited.
        if (!selfCheck()) return;
        AddressInfosBean receiveInfos = mLayoutAddrSelector.getReceiveInfos();
        AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
        takeAddr_history = takeInfos;
        receAddr_history = receiveInfos;
        AddErrandsOrderRequest request = new AddErrandsOrderRequest();
        // Takeout ids are attached only for orders that started from a takeout order.
        if (waiMaiOrder != null) {
            request.waimai_id = waiMaiOrder.getWaimai_id();
            request.num = waiMaiOrder.getWaimai_num();
            request.waimai_pid = waiMaiOrder.getPlatform().getPid();
        }
        request.supplier_city = takeInfos.city;
        request.supplier_area = takeInfos.area;
        // The address is the title plus "-detail" when a detail exists. Title "Mall" with detail
        // "3F" gives "Mall-3F", and an empty detail gives just "Mall".
        request.supplier_address = new StringBuffer().append(takeInfos.title).
                append(TextUtils.isEmpty(takeInfos.address) ? "" : "-" + takeInfos.address).toString();
        request.supplier_phone = takeInfos.phone;
        request.supplier_name = takeInfos.name;
        request.supplier_lng = takeInfos.longitude;
        request.supplier_lat = takeInfos.latitude;
        request.receiver_area = receiveInfos.area;
        request.receiver_address = new StringBuffer().append(receiveInfos.title).
                append(TextUtils.isEmpty(receiveInfos.address) ? "" : "-" + receiveInfos.address).toString();
        request.receiver_name = receiveInfos.name;
        request.receiver_phone = receiveInfos.phone;
        request.receiver_lng = receiveInfos.longitude;
        request.receiver_lat = receiveInfos.latitude;
        request.order_city = takeInfos.city;
        request.order_district = "";
        // Amounts are sent as the widgets report them. goToPayActivity divides the same values by
        // 100 for display.
        request.order_expense = mLayoutPayment.getAmount();
        request.order_fee = mLayoutTip.getTips();
        request.order_category = mLayoutTopGride.getSelectInfo();
        // The order description joins a fixed prefix, the selected goods category and the weight
        // followed by the kilogram unit.
        request.order_info = "帮我送" + mLayoutTopGride.getSelectInfo() + mLayoutWeightSelector.getCurrentValue() + "公斤";
        request.order_extend_info = getOrderExtendInfo();
        request.order_type = currentChildSkill.getSkill_id();
        request.order_price = mLayoutSpical.getAgentPrice();
        request.order_source = "android";
        request.expected_time = mLayoutTimeSelector.getSelectTime();
        request.ship_distance = mLayoutAddrSelector.getDistance();
        request.deliver_type = mLayoutSpical.getDeliverType();
        request.order_weight = mLayoutWeightSelector.getCurrentValue();
        // A coupon is attached only when the ticket id is positive; otherwise coupon_id stays
        // unset.
        if (mLayoutPayment.getTicketId() > 0) {
            request.coupon_id = mLayoutPayment.getTicketId();
        }
        request.edata = edata;
        NetApi.getErrandsOrderxV13(request, new BaseFDHandler<AddErrandsOrderResponse>(getActivity()) {
            @Override
            protected void onSuccess(AddErrandsOrderResponse response, String responseJson) {
                if (response == null || response.getData() == null) return;
                // A created order leads straight to fetching its payment channels.
                getPayInfo(response.getData());
            }
        });
    }


    private boolean selfCheck() {
        return mLayoutAddrSelector.selfCheck();
    }

    /**
     * Joins the remark and any chosen service notes, each followed by a comma; the agent-price
     * note comes last and gets no comma. Remark "fragile" plus the warm-box option gives
     * "fragile,<warm box note>,". With nothing chosen it returns an empty string.
     */
    private String getOrderExtendInfo() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(mLayoutRemark.getRemark())) {
            buffer.append(mLayoutRemark.getRemark());
            buffer.append(",");
        }
        if (mLayoutTopGride.isCake()) {
            buffer.append("请师傅在顾客面前开箱拍照，若遇到纠纷，一切以照片为准");
            buffer.append(",");
        }
        if (mLayoutSpical.getIsWarmBox()) {
            buffer.append("必须保温箱");
            buffer.append(",");
        }
        if (mLayoutSpical.isUseCar()) {
            buffer.append("必须汽车配送");
            buffer.append(",");
        }
        if (mLayoutSpical.isOne2One()) {
            buffer.append("1对1专送");
            buffer.append(",");
        }
        if (mLayoutSpical.isAgentPrice()) {
            buffer.append("待收货款" + mLayoutSpical.getAgentPrice() + "元");
        }
        return buffer.toString();
    }


    /**
     * Stops with a tip when no payment channels arrived; in that case no history is saved.
     * Otherwise it saves both address snapshots and passes the order and amounts to the pay
     * screen. Amounts are divided by 100, so 1250 becomes 12.5.
     */
    private void goToPayActivity(AddErrandsOrderResponse.ErrandsOrderData data) {
        if (payList == null) {
            Tips.tipShort("网络异常，请重新支付");
            return;
        }
        mLayoutAddrSelector.saveHistoryAddress(takeAddr_history);
        mLayoutAddrSelector.saveHistoryAddress(receAddr_history);
        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("ship_id", data.getShip_id());
        intent.putExtra("order_id", data.getOrder_id());
        intent.putExtra("body", "帮我送");
        intent.putExtra("category", 1011);
        intent.putExtra("coupon_id", mLayoutPayment.getTicketId());    //优惠券id
        intent.putExtra("coupon_amount", parseFloat(mLayoutPayment.getTicketAmount() / 100d));//优惠券金额
        intent.putExtra("ship_expense_total", parseFloat(mLayoutPayment.getPayAmount() / 100d)); //订单费用
        intent.putExtra("ship_expense", parseFloat(mLayoutPayment.getAmount() / 100d)); //订单费用
        intent.putExtra("order_fee", parseFloat(mLayoutTip.getTips() / 100d));
        intent.putExtra("defaultTime", mLayoutTimeSelector.getSelectTime());
        intent.putExtra("pay_channel", payList);
        intent.putExtra("isShowCoupon", false);
        startActivityForResult(intent, REQUEST_PAY);
        // The host activity is finished right after the pay screen is launched.
        getActivity().finish();
    }

    /**
     * Converts via the double's string form. If parsing throws, it returns 0 instead.
     */
    private float parseFloat(double d) {
        float value = 0f;
        try {
            value = Float.parseFloat("" + d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    //获取支付列表
    private void getPayInfo(AddErrandsOrderResponse.ErrandsOrderData data) {
        // Copying into an ArrayList matches the type that goToPayActivity puts into the intent. A
        // null channel list stays null and makes goToPayActivity stop with a tip.
        NetApi.getPayInfo(data.getOrder_id(), new BaseFDHandler<PayInfoResponse>(getActivity()) {
            @Override
            protected void onSuccess(PayInfoResponse response, String responseJson) {
                if (response == null || response.data == null || response.data.data == null) return;
                List<GetPriceBean.DataBean.PayBean> pay = response.data.data.pay;
                payList = pay == null ? null : new ArrayList<>(pay);
                goToPayActivity(data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLayoutAddrSelector.onActivityResult(requestCode, resultCode, data);
        mLayoutRemark.onActivityResult(requestCode, resultCode, data);
        mLayoutPayment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            if(getActivity() != null)
                getActivity().finish();
        } else if (requestCode == REQUEST_CODE_ACCURATE && resultCode == Activity.RESULT_OK) {
            progressDialog = DialogHelper.showProgressDialog(getContext(), "识别中...");
            // Reads the same save file that takePhotoAndIdentify told the camera to write.
            RecognizeService.recognizeAccurate(getActivity(),
                    FileUtil.getSaveFile(App.getInstance()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(GeneralResult result) {
                            DialogHelper.dismiss(progressDialog);
                            // An empty recognition offers a dialog whose button restarts the
                            // capture.
                            if (result == null || result.getWordList() == null || result.getWordList().isEmpty()) {
                                DialogHelper.showWarningDialog(getActivity(), "温馨提示", "文字识别失败，请重新拍摄", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        takePhotoAndIdentify();
                                    }
                                });
                                return;
                            }

                            StringBuilder builder = new StringBuilder();
                            for (WordSimple item : result.getWordList()) {
                                // Words of one character or fewer are dropped. For ["A", "Main St
                                // 5", "Tom"] the joined text is "Main St 5,Tom". If every word is
                                // dropped, an empty string reaches parserAddressFromServer, which
                                // shows its fill-in tip.
                                if(TextUtils.isEmpty(item.getWords()) || item.getWords().length() <= 1)
                                    continue;
                                builder.append(item.getWords()).append(",");
                            }
                            // drop the trailing comma; nothing may have been kept
                            parserAddressFromServer(builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "");
                        }

                        @Override
                        public void onError(String error) {
                            DialogHelper.dismiss(progressDialog);
                            ToastUtil.showToast(getActivity(), "文字识别失败，请重新拍摄");
                        }
                    });

        }else if(requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK){
            // The camera reports the written file path back in the result extras. Without it
            // nothing opens.
            if(data == null)
                return;
            String outputPath = data.getStringExtra("outputFilePath");
            if(TextUtils.isEmpty(outputPath))
                return;
            // Opens the one-key order fragment in a new host page, passing the photo path and a
            // camera flag.
            Intent intent = new Intent(getActivity(), NewPageActivity.class);
            intent.putExtra("intent_back", "一键下单");
            intent.putExtra("fragmentName", OneKeyOrderFragment.class.getName());
            intent.putExtra("key_pic_path", outputPath);
            intent.putExtra("isCamera", true);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The address selector's geocoder is released here because the fragment owns the
        // selector's lifetime.
        if (mLayoutAddrSelector.geoCoder != null) {
            mLayoutAddrSelector.geoCoder.destroy();
        }
    }

    /**
     * Opens the OCR camera only once a token is present. The first call starts token setup and
     * returns false; the token callback then calls this method again, so the camera opens after
     * the token arrives.
     */
    private void takePhotoAndIdentify() {
        if (checkTokenState()) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("outputFilePath", FileUtil.getSaveFile(App.getInstance()).getAbsolutePath());
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, REQUEST_CODE_ACCURATE);
        }
    }

    /**
     * Kept per fragment instance, so a new instance fetches the token again.
     */
    private boolean hasGotToken = false;

    private boolean checkTokenState() {
        if (!hasGotToken) {
            OCR.getInstance(getActivity()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    hasGotToken = true;
                    takePhotoAndIdentify();
                }

                @Override
                public void onError(OCRError error) {
                    // On failure nothing opens and the flag stays false, so the next tap retries
                    // the token request.
                    error.printStackTrace();
                    Logger.d("licence方式获取token失败" + ":" + error.getMessage());
                }
            }, getContext().getApplicationContext(),
                    "YOUR_OCR_API_KEY",
                    "YOUR_OCR_SECRET_KEY");
        }
        return hasGotToken;
    }

    /**
     * Uses the second save file and the callback extra. The result comes back under
     * REQUEST_CODE_TAKE_PHOTO.
     */
    private void takePicture() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile2(App.getInstance()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        intent.putExtra("callback", true);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

}
