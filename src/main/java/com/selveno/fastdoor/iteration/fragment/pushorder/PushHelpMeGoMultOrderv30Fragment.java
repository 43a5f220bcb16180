/*
 * Runs a multi-stop "deliver for me" order form: a fragment assembles order widgets for sender,
 * receivers, goods type, weight, time, remark, tip, special options and payment, and requotes the
 * price through getPrice_v20 whenever address, time, weight or the car option changes. A
 * successful quote sets isGetPriceRight and edata, which checkPriceInfo and sendOrderInfo later
 * depend on. Submitting runs checkPriceInfo, an address confirm dialog, sendOrderInfo, getPayInfo
 * and goToPayActivity, each step started from the previous one's network callback. A merchant-only
 * fast mode either OCRs a photo or takes typed text, sends it to a server address parser, and lets
 * a dialog fill sender or receiver slots. A second camera path hands the photo to a separate
 * one-key order page.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.selveno.common.utils.FileUtil;
import com.selveno.common.utils.GsonMapper;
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
import com.selveno.fastdoor.iteration.bean.AddressMulBean;
import com.selveno.fastdoor.iteration.bean.Auxiliaryv20Response;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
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
import com.selveno.fastdoor.orderwidget.TypeMultAddrSelectLayoutV30;
import com.selveno.fastdoor.tools.AddrParseEntity;
import com.sobot.chat.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields such as currentChildSkill, isMerchant and mActivity, and the checkGroupChange helper, are
 * not declared in this class, so they are inherited from BasePushOrderFragment.
 */
public class PushHelpMeGoMultOrderv30Fragment extends BasePushOrderFragment {

    /**
     * Request code passed to startActivityForResult when the payment screen is opened in
     * goToPayActivity.
     */
    public static final int REQUEST_PAY = 1111;
    /**
     * Request code for the camera opened by takePhotoAndIdentify; onActivityResult answers it by
     * running text recognition on the saved photo.
     */
    private static final int REQUEST_CODE_ACCURATE = 274;
    /**
     * Request code for the camera opened by takePicture; onActivityResult answers it by forwarding
     * the photo path to the one-key order page.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 275;
    private View rootView;
    /**
     * 寄件信息设置
     */
    private TypeMultAddrSelectLayoutV30 mLayoutAddrSelector;
    /**
     * 类型选择
     */
    private OrderWidgetGoodsInfoSelector mLayoutTopGride;
    /**
     * 物品信息设置
     */
    private OrderWidgetWeightSelectorV2 mLayoutWeightSelector;
    /**
     * 时间设置
     */
    private OrderWidgetTimeSelectorV2 mLayoutTimeSelector;
    /**
     * 备注
     */
    private OrderWidgetRemarkV20 mLayoutRemark;
    /**
     * 小费设置
     */
    private OrderWidgetTipV2 mLayoutTip;
    /**
     * 特殊能力
     */
    private OrderWidgetSpecial mLayoutSpical;
    /**
     * 支付信息
     */
    private OrderWidgetPayment mLayoutPayment;
    /**
     * Starts false and is set only by the getPrice_v20 callbacks: true on a usable quote, false on
     * a non-OK reply. While it is false, checkPriceInfo offers a requote instead of submitting.
     */
    private boolean isGetPriceRight;

    /**
     * Shared by address parsing and OCR recognition; each show replaces the reference, so dismiss
     * calls act on the latest dialog.
     */
    private ProgressDialog progressDialog;
    private View orderContainer;
    private View photoContainer;
    private TextView tvManual;
    private TextView tvFast;

    private EditText etInput;
    /**
     * Copied from the most recent successful quote and sent unchanged as request.edata when the
     * order is created.
     */
    private String edata;
    /**
     * Payment channels from getPayInfo, held as an ArrayList so it can go into the pay Intent;
     * null stops goToPayActivity.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> payList;
    /**
     * Becomes true after the OCR access token callback succeeds and is never reset, so the token
     * is requested at most once per successful fetch.
     */
    private boolean hasGotToken = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView, because every init helper looks its widget up
        // through rootView.findViewById.
        rootView = inflater.inflate(R.layout.fragment_push_helpmegomutl_orderv30, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs here rather than in onCreateView so that mLayoutPayment and
        // mLayoutTimeSelector, which getAuxiliary_v20 reads, already exist.
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats on every resume, not only on first display, passing the application context
        // rather than the activity.
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());
    }

    @Override
    protected void initView() {
        // The helpers only look up widgets and attach listeners; several listeners read other
        // widget fields (the tip listener writes to mLayoutPayment, quotes read mLayoutSpical), so
        // none of them may fire before all helpers below have run.
        initIdentifyLayout();
        initTopGridLayout();
        initAddressLayout();
        initTimeSelector();
        initWeightSelector();
        initRemarkLayout();
        initLayoutTip();
        initSpicalLayout();
        initPaymentLayout();
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initIdentifyLayout() {
        orderContainer = rootView.findViewById(R.id.ll_order_container);
        photoContainer = rootView.findViewById(R.id.fl_container);
        etInput = (EditText) rootView.findViewById(R.id.et_input);
        tvManual = (TextView) rootView.findViewById(R.id.tv_push_order_manual);
        tvFast = (TextView) rootView.findViewById(R.id.tv_push_order_fast);
        // Manual entry is the initial mode: order form visible, manual tab active.
        tvManual.setActivated(true);
        tvFast.setActivated(false);
        // The active tab gets white text and the other dark grey; manual mode shows the order form
        // and hides the photo/text entry container.
        tvManual.setOnClickListener(v -> {
            tvManual.setActivated(true);
            tvFast.setActivated(false);
            tvManual.setTextColor(Color.parseColor("#ffffff"));
            tvFast.setTextColor(Color.parseColor("#333333"));
            orderContainer.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
        });
        tvFast.setOnClickListener(v -> {
            // Non-merchants get a toast and the tabs and containers stay as they were.
            if (!isMerchant) {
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
        // btn_camra goes through OCR token checking; btn_text_recognized sends the typed text
        // straight to the parser; tv_take_photo_by_ticket opens the camera without OCR.
        rootView.findViewById(R.id.btn_camra).setOnClickListener(v -> takePhotoAndIdentify());
        rootView.findViewById(R.id.btn_text_recognized).setOnClickListener(v -> parserAddressFromServer(etInput.getText().toString()));
        rootView.findViewById(R.id.tv_take_photo_by_ticket).setOnClickListener(v -> takePicture());
    }

    @Override
    protected void initData() {
        getAuxiliary_v20();
    }

    private void parserAddressFromServer(String address) {
        // Also catches OCR output that kept no words, since that arrives here as an empty string.
        if (TextUtils.isEmpty(address)) {
            Tips.tipShort("请填写信息后识别");
            return;
        }

        // The stored city is prefixed to give the parser city context; with no stored city the
        // prefix is "" and the text is sent as typed.
        String addr = PrefUtil.getString("city", "") + address;
        progressDialog = DialogHelper.showProgressDialog(getContext(), "识别中...");
        // On success with a null response or data the progress dialog is closed and nothing else
        // happens.
        NetApi.addressParse(addr, new BaseHttpListener<DataComResponse<AddressParseBean>>(getContext()) {
            @Override
            protected void onSuccess(DataComResponse<AddressParseBean> tDataComResponse, String responseJson) {
                DialogHelper.dismiss(progressDialog);
                if (tDataComResponse.response != null && tDataComResponse.response.data != null) {
                    final AddressParseBean data = tDataComResponse.response.data;
                    showAddressParseDialog(data);
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                DialogHelper.dismiss(progressDialog);
            }
        });
    }

    /**
     * The dialog's positive button fills a receiver slot (mode 2) and its negative button fills
     * the sender slot (mode 1), both at the position the user chose. setCurrentAddressCount lets
     * the dialog know how many address slots exist.
     */
    private void showAddressParseDialog(AddressParseBean mParseEntity) {
        new DialogManager().buildSmartAddrParserDialogV20(getActivity())
                .setAddressParseInfo(mParseEntity)
                .setCurrentAddressCount(mLayoutAddrSelector.getAddressCount())
                .setOnPositiveClickedListener((entity, position) -> {
                    if (entity != null) {
                        mLayoutAddrSelector.searchAddShowSmartPop(entity.detail, position, 2);
                        mLayoutAddrSelector.setAddressInfoForReceive(entity.name, entity.mobile, entity.door, position);
                    }
                })
                .setOnNegativeClickedListener((entity, position) -> {
                    if (entity != null) {
                        mLayoutAddrSelector.searchAddShowSmartPop(entity.detail, position, 1);
                        mLayoutAddrSelector.setAddressInfoForTake(entity.name, entity.mobile, entity.door, position);
                    }
                }).show();
    }

    protected void getAuxiliary_v20() {
        // Without a selected skill there is nothing to query, and the payment widget keeps its
        // previous state.
        if (currentChildSkill == null) return;
        int shipType = currentChildSkill.getSkill_id();
        // The payment widget gets the skill id before the request, so it already has it even when
        // the request fails.
        mLayoutPayment.setCurrentSkillId(shipType);
        // Only a full response chain updates the image and multiplier; any missing level leaves
        // the widget unchanged.
        NetApi.getAuxiliary_v20(shipType, currentChildSkill.getPrice_type(), mLayoutTimeSelector.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {

            @Override
            protected void onSuccess(Auxiliaryv20Response response, String responseJson) {
                if (response != null && response.data != null && response.data.data != null) {
                    mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
                }
            }
        });
    }

    /**
     * Builds the quote from the sender's phone and coordinates, the selected time, the special
     * options, every receiver's coordinates as one string, and the weight. It is called from
     * widget listeners, from the retry dialog, and indirectly whenever addresses change.
     */
    private void getPrice_v20() {
        if (currentChildSkill == null) return;

        // The payment widget learns the car choice before the reply arrives, matching
        // request.truck below.
        mLayoutPayment.setUseCar(mLayoutSpical.isUseCar());

        OrderGetPriceV20Request request = new OrderGetPriceV20Request();

        request.otype = currentChildSkill.getSkill_id();
        request.ptype = currentChildSkill.getPrice_type();
        AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
        request.mob = takeInfos.phone;
        // Coordinates are sent as strings built by concatenation, e.g. 120.5 becomes "120.5".
        request.slng = takeInfos.longitude + "";
        request.slat = takeInfos.latitude + "";
        request.etime = mLayoutTimeSelector.getSelectTime(); // 期望取货时间
        // Price type 1 sends a duration of 60; every other price type sends 0.
        request.dur = currentChildSkill.getPrice_type() == 1 ? 60 : 0;
        // One-to-one delivery and car delivery are sent as 1/0 flags.
        request.car = mLayoutSpical.isOne2One() ? 1 : 0;
        request.truck = mLayoutSpical.isUseCar() ? 1 : 0;
        request.rxys = mLayoutAddrSelector.getReceiveLatLngStr();
        request.weight = mLayoutWeightSelector.getCurrentValue();

        NetApi.getPrice_v20(request, new BaseFDHandler<GetPricev20Response>(getActivity()) {

            @Override
            protected void onSuccess(final GetPricev20Response response, String responseJson) {
                if (response != null && response.data != null && response.data.data != null) {
                    isGetPriceRight = true;

                    // A reply whose group id differs from the client's current one goes through
                    // checkGroupChange. Depending on the user's choice, either the quote is
                    // applied or both addresses are cleared.
                    if (response.data.data.gid != NetApi.getGroupId()) {
                        checkGroupChange(response.data.data.gid, NetApi.getGroupId(), new BasePushOrderFragment.GroupChangeCheckedCallback() {

                            @Override
                            public void onGroupChanged() {
                                // Same three steps as the else branch below; the two must stay in
                                // step so edata always matches the price shown.
                                edata = response.data.data.edata;
                                mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
                                refreshPrice(response);
                            }

                            @Override
                            public void onCleanAddress() {
                                mLayoutAddrSelector.clearTakeAddress();
                                mLayoutAddrSelector.clearReceiveeAddress();
                            }
                        });
                    } else {
                        edata = response.data.data.edata;
                        mLayoutPayment.setImgStuAndMul(response.data.data.pic, response.data.data.mul);
                        refreshPrice(response);
                    }
                }
            }


            @Override
            protected void onSuccessButNotOk(GetPricev20Response response) {
                // A reply that arrived but was not OK clears the flag and the displayed price, so
                // checkPriceInfo will offer a requote.
                super.onSuccessButNotOk(response);
                isGetPriceRight = false;
                refreshPrice(null);
            }
        });
    }

    /**
     * With a full response it pushes per-stop infos to the address selector and totals plus
     * start/end coordinates to the payment widget; with null it clears the payment widget's price
     * and amount.
     */
    private void refreshPrice(GetPricev20Response response) {
        if (response != null && response.data != null && response.data.data != null) {
            GetPricev20Response.DataEntity.Datas datas = response.data.data;

            mLayoutAddrSelector.refreshDistAndAmount(datas.infos);
            mLayoutPayment.setPriceData(datas);
            // Coordinates are read after refreshDistAndAmount so the payment widget gets the
            // selector's current sender and receiver positions.
            mLayoutPayment.setLatLngStart(mLayoutAddrSelector.getTakeLatLng());
            mLayoutPayment.setLatLngEnd(mLayoutAddrSelector.getReceLatLng());
        } else {
            mLayoutPayment.setPriceData(null);
            mLayoutPayment.clearAmount();
        }
    }

    private void initTopGridLayout() {
        mLayoutTopGride = (OrderWidgetGoodsInfoSelector) rootView.findViewById(R.id.layout_type_goods);
        // Grid type 0 configures the goods-type selector for this order form.
        mLayoutTopGride.setGridType(0);
    }

    private void initAddressLayout() {
        mLayoutAddrSelector = (TypeMultAddrSelectLayoutV30) rootView.findViewById(R.id.layout_mult_addr_selector);
        // Prefills the sender slot with default sender info.
        mLayoutAddrSelector.setDefultSendInfo();
        // Quotes only when the selector reports true for morethan2List; other address updates
        // leave the last quote in place.
        mLayoutAddrSelector.setOnAddressUpdateListener(morethan2List -> {
            if (morethan2List) {
                getPrice_v20();
            }
        });

        mLayoutAddrSelector.activated(this);
    }

    private void initTimeSelector() {
        mLayoutTimeSelector = (OrderWidgetTimeSelectorV2) rootView.findViewById(R.id.layout_time_selector);
        // Top text reads "pick up as soon as possible", with a default time preselected.
        mLayoutTimeSelector.setTopText("尽快取货").setDefaultTime().build(mActivity);
        mLayoutTimeSelector.setOnTimePickedListener((time, realTime) -> {

            // Quotes only when the sender and every receiver have a latitude above 0; a single
            // receiver still at 0 skips the request. An empty receiver list passes the loop.
            if (mLayoutAddrSelector.getTakeInfos() == null || mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                return;
            }
            List<AddressInfosBean> receiverInfos = mLayoutAddrSelector.getAllReceiverInfos();
            for (AddressInfosBean addressInfo : receiverInfos) {
                if (addressInfo.latitude <= 0) {
                    return;
                }
            }
            getPrice_v20();
        });
    }

    private void initWeightSelector() {
        mLayoutWeightSelector = (OrderWidgetWeightSelectorV2) rootView.findViewById(R.id.layout_weight_selector);
        // Same readiness guard as the time listener: sender and every receiver must have positive
        // latitude before a weight change requotes.
        mLayoutWeightSelector.setOnGoodsWeightChangedListener(() -> {
            if (mLayoutAddrSelector.getTakeInfos() == null || mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                return;
            }
            List<AddressInfosBean> receiverInfos = mLayoutAddrSelector.getAllReceiverInfos();
            for (AddressInfosBean addressInfo : receiverInfos) {
                if (addressInfo.latitude <= 0) {
                    return;
                }
            }
            getPrice_v20();
        });
        mLayoutWeightSelector.activated(this);
    }

    private void initRemarkLayout() {
        mLayoutRemark = (OrderWidgetRemarkV20) rootView.findViewById(R.id.layout_remark);
        // Remark widget receives the fragment; its results also come back through
        // onActivityResult.
        mLayoutRemark.activated(this);
    }

    private void initPaymentLayout() {
        mLayoutPayment = (OrderWidgetPayment) rootView.findViewById(R.id.layout_payment);
        mLayoutPayment.setOnCommitClickedListener(new OrderWidgetPayment.OnCommitClickedListener() {

            @Override
            public void onClick() {
                // The commit button only starts validation; the order is sent after the confirm
                // dialog's positive button.
                checkPriceInfo();
            }
        });
        mLayoutPayment.activated(this);
    }

    private void initSpicalLayout() {
        mLayoutSpical = (OrderWidgetSpecial) rootView.findViewById(R.id.layout_special);
        mLayoutSpical.setOnUserCardCheckedListener(new OrderWidgetSpecial.OnUserCardCheckedListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Toggling the car option requotes under the same latitude guard, because the car
                // flag is part of the quote request.
                if (mLayoutAddrSelector.getTakeInfos() == null || mLayoutAddrSelector.getTakeInfos().latitude <= 0) {
                    return;
                }
                List<AddressInfosBean> receiverInfos = mLayoutAddrSelector.getAllReceiverInfos();
                for (AddressInfosBean addressInfo : receiverInfos) {
                    if (addressInfo.latitude <= 0) {
                        return;
                    }
                }
                getPrice_v20();
            }
        });
        // This widget is activated with the host activity, while the others receive the fragment.
        mLayoutSpical.activated(getActivity());
    }

    private void initLayoutTip() {
        mLayoutTip = (OrderWidgetTipV2) rootView.findViewById(R.id.layout_tip);
        // Tip changes update the payment widget directly and do not trigger a requote.
        mLayoutTip.setOnTipChangedListener(tip -> mLayoutPayment.setTipsAmount(tip));
    }

    /**
     * Checks run in order: a skill must be selected, the address selector must pass selfCheck, and
     * a successful quote must exist. Only then is the confirm dialog shown.
     */
    protected void checkPriceInfo() {

        if (currentChildSkill == null) return;

        if (!mLayoutAddrSelector.selfCheck()) return;

        // The retry button only requotes; the user must press commit again afterwards.
        if (!isGetPriceRight) {
            showGetPriceFailureDialog(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getPrice_v20();
                }
            });
            return;
        }

        AddressInfoConfirmDialog dialog = new DialogManager().buildAddressConfirmDialog(getActivity());
        // Shows the sender and all receivers for confirmation; only the positive button continues
        // to sendOrderInfo.
        dialog.setSendContent(mLayoutAddrSelector.getTakeInfos()).setReceiveContent(mLayoutAddrSelector.getAllReceiverInfos())
                .setOnPositiveClickedListener(new AddressInfoConfirmDialog.OnPositiveClickedListener() {

                    @Override
                    public void onPositiveClicked() {
                        sendOrderInfo();
                    }
                });
        dialog.show();
    }

    /**
     * 获取计价信息失败的提示框
     *
     * @param onClickListener
     */
    private void showGetPriceFailureDialog(View.OnClickListener onClickListener) {
        // Warning whose message asks whether to retry after a failed price quote; the listener
        // runs when confirmed.
        DialogHelper.showWarningDialog(getActivity(), "提示", "获取计价信息异常，是否尝试重新计价", onClickListener);
    }

    /**
     * 计价信息有变动的提示框
     *
     * @param onClickListener
     */
    private void showReloadPriceInfoDialog(View.OnClickListener onClickListener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "计费信息有变动，请确认价格后继续提交订单", onClickListener);

    }

    /**
     * Snapshots taken in sendOrderInfo and written to address history in goToPayActivity, so
     * addresses are saved only after the order exists and pay channels arrived.
     */
    List<AddressInfosBean> receAddr_history;
    AddressInfosBean takeAddr_history;

    private void sendOrderInfo() {
        final AddressInfosBean takeInfos = mLayoutAddrSelector.getTakeInfos();
        takeAddr_history = takeInfos;
        // The single getReceiverInfos entry fills the top-level receiver_* fields, while every
        // stop is also sent in receiver_info.
        AddressInfosBean receiverInfos = mLayoutAddrSelector.getReceiverInfos();
        List<AddressInfosBean> allReceiverInfos = mLayoutAddrSelector.getAllReceiverInfos();
        receAddr_history = allReceiverInfos;
        AddErrandsOrderRequest request = new AddErrandsOrderRequest();
        request.supplier_city = takeInfos.city;
        request.supplier_area = takeInfos.area;
        // Addresses are built as title, then "-" and detail when a detail exists, e.g. "Tower A"
        // and "Room 3" give "Tower A-Room 3", and an empty detail gives just "Tower A".
        request.supplier_address = takeInfos.title + (TextUtils.isEmpty(takeInfos.address) ? "" : ("-" + takeInfos.address));
        request.supplier_name = takeInfos.name;
        request.supplier_phone = takeInfos.phone;
        request.supplier_lng = takeInfos.longitude;
        request.supplier_lat = takeInfos.latitude;
        request.receiver_area = receiverInfos.area;
        request.receiver_address = receiverInfos.title + (TextUtils.isEmpty(receiverInfos.address) ? "" : ("-" + receiverInfos.address));
        request.receiver_name = receiverInfos.name;
        request.receiver_phone = receiverInfos.phone;
        request.receiver_lng = receiverInfos.longitude;
        request.receiver_lat = receiverInfos.latitude;
        // The order city is the sender's city, and the district is sent empty.
        request.order_city = takeInfos.city;
        request.order_district = "";
        request.order_expense = mLayoutPayment.getAmount(); // 支付价
        request.order_fee = mLayoutTip.getTips();
        request.order_category = mLayoutTopGride.getSelectInfo();
        // Reads as "deliver for me" plus category plus weight plus "kg", e.g. category "文件" and
        // weight 2 give "帮我送文件2公斤".
        request.order_info = "帮我送" + mLayoutTopGride.getSelectInfo() + mLayoutWeightSelector.getCurrentValue() + "公斤";
        request.order_extend_info = getOrderExtendInfo();
        request.order_type = currentChildSkill.getSkill_id();
        request.order_price = mLayoutSpical.getAgentPrice();
        request.order_source = "android";
        request.expected_time = mLayoutTimeSelector.getSelectTime();
        request.ship_distance = receiverInfos.distance;
        request.coupon_id = mLayoutPayment.getTicketId();
        request.deliver_type = mLayoutSpical.getDeliverType();
        request.order_weight = mLayoutWeightSelector.getCurrentValue();

        // One entry per receiver, with that stop's distance, amount and agent price; a null
        // receiver list serializes as "[]".
        List<AddressMulBean> list = new ArrayList<>();
        if (allReceiverInfos != null) {
            for (AddressInfosBean addressInfosBean : allReceiverInfos) {
                AddressMulBean addressMulBean = new AddressMulBean();
                addressMulBean.setReceiver_area(addressInfosBean.area);
                addressMulBean.setReceiver_address(addressInfosBean.title + (TextUtils.isEmpty(addressInfosBean.address) ? "" : ("-" + addressInfosBean.address)));
                addressMulBean.setReceiver_name(addressInfosBean.name);
                addressMulBean.setReceiver_phone(addressInfosBean.phone);
                addressMulBean.setReceiver_lng(addressInfosBean.longitude);
                addressMulBean.setReceiver_lat(addressInfosBean.latitude);
                addressMulBean.setShip_distance(addressInfosBean.distance);
                addressMulBean.setOrder_expense(addressInfosBean.amount);
                addressMulBean.setOrder_price(addressInfosBean.agentPrice);
                list.add(addressMulBean);
            }
        }

        String receiverInfoJson = GsonMapper.getInstance().toJson(list);

        request.receiver_info = receiverInfoJson;
        // Sends the edata from the latest applied quote, pairing the order with the price the user
        // confirmed.
        request.edata = edata;

        // A successful create response starts the pay-info request for the new order id.
        NetApi.getErrandsOrderxV13(request, new BaseFDHandler<AddErrandsOrderResponse>(getActivity()) {

            @Override
            protected void onSuccess(AddErrandsOrderResponse response, String responseJson) {
                if (response != null && response.getData() != null) {
                    getPayInfo(response.getData());
                }
            }
        });
    }

    private void getPayInfo(final AddErrandsOrderResponse.ErrandsOrderData data) {
        NetApi.getPayInfo(data.getOrder_id(), new BaseFDHandler<PayInfoResponse>(getActivity()) {

            @Override
            protected void onSuccess(PayInfoResponse response, String responseJson) {

                if (response != null && response.data != null && response.data.data != null) {
                    List<GetPriceBean.DataBean.PayBean> pay = response.data.data.pay;
                    // Copied into an ArrayList because putExtra needs a Serializable list; a null
                    // pay list leaves payList null, which goToPayActivity rejects with a retry
                    // toast.
                    payList = pay == null ? null : new ArrayList<>(pay);
                    goToPayActivity(data);
                }
            }
        });
    }

    private void goToPayActivity(AddErrandsOrderResponse.ErrandsOrderData data) {
        if (payList == null) {
            Tips.tipShort("网络异常，请重新支付");
            return;
        }
        // The sender and every receiver from the submitted order go into address history.
        mLayoutAddrSelector.saveHistoryAddress(takeAddr_history);
        for (AddressInfosBean addressInfosBean : receAddr_history) {
            mLayoutAddrSelector.saveHistoryAddress(addressInfosBean);
        }
        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("ship_id", data.getShip_id());
        intent.putExtra("order_id", data.getOrder_id());
        intent.putExtra("body", "帮我送");
        intent.putExtra("category", 1011);
        intent.putExtra("coupon_id", mLayoutPayment.getTicketId());
        // Widget amounts are divided by 100 before being passed, e.g. 1250 becomes 12.5.
        intent.putExtra("coupon_amount", parseFloat(mLayoutPayment.getTicketAmount() / 100d));
        intent.putExtra("ship_expense_total", parseFloat(mLayoutPayment.getPayAmount() / 100d));
        intent.putExtra("ship_expense", parseFloat(mLayoutPayment.getAmount() / 100d));
        intent.putExtra("order_fee", parseFloat(mLayoutTip.getTips() / 100d));
        intent.putExtra("defaultTime", mLayoutTimeSelector.getSelectTime());
        intent.putExtra("pay_channel", payList);

        // Turns off the coupon section on the pay screen; the coupon id and amount are passed
        // above.
        intent.putExtra("isShowCoupon", false);
        startActivityForResult(intent, REQUEST_PAY);
        // The hosting activity is finished right after the pay screen starts.
        getActivity().finish();
    }

    /**
     * Converts through the double's string form, e.g. 12.5 gives "12.5" and then 12.5f; any parse
     * exception is logged and 0f is returned.
     */
    private float parseFloat(double value) {
        try {
            String str = "" + value;
            return Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * Joins notes in fixed order: remark, cake note, warm box, car, one-to-one, agent price. Every
     * note but the agent price ends with a comma, e.g. remark "轻放" plus warm box plus agent price
     * 30 gives "轻放,必须保温箱,待收货款30元", while car alone gives "必须汽车配送,".
     */
    private String getOrderExtendInfo() {
        StringBuffer orderExtendInfo = new StringBuffer();
        String remark = mLayoutRemark.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            orderExtendInfo.append(remark);
            orderExtendInfo.append(",");
        }
        // The cake note asks the courier to open and photograph the box in front of the customer,
        // with the photos deciding any dispute.
        String selectInfo = "请师傅在顾客面前开箱拍照，若遇到纠纷，一切以照片为准";
        if (mLayoutTopGride.isCake()) {
            orderExtendInfo.append(selectInfo);
            orderExtendInfo.append(",");
        }
        if (mLayoutSpical.getIsWarmBox()) {
            orderExtendInfo.append("必须保温箱");
            orderExtendInfo.append(",");
        }

        if (mLayoutSpical.isUseCar()) {
            orderExtendInfo.append("必须汽车配送");
            orderExtendInfo.append(",");
        }

        if (mLayoutSpical.isOne2One()) {
            orderExtendInfo.append("1对1专送");
            orderExtendInfo.append(",");
        }

        if (mLayoutSpical.isAgentPrice()) {
            orderExtendInfo.append("待收货款" + mLayoutSpical.getAgentPrice() + "元");
        }

        return orderExtendInfo.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the address, remark and payment widgets first, whatever its request
        // code, before the fragment checks its own two camera codes.
        mLayoutAddrSelector.onActivityResult(requestCode, resultCode, data);
        mLayoutRemark.onActivityResult(requestCode, resultCode, data);
        mLayoutPayment.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // A missing Intent or empty output path ends handling silently.
            if (data == null) return;
            String contentPicPath = data.getStringExtra("outputFilePath");
            if (TextUtils.isEmpty(contentPicPath)) return;

            // Opens a generic page host with the one-key order fragment, the back title "one-key
            // order" and the photo path.
            Intent intent = new Intent(getActivity(), NewPageActivity.class);
            intent.putExtra("intent_back", "一键下单");
            intent.putExtra("fragmentName", OneKeyOrderFragment.class.getName());
            intent.putExtra("key_pic_path", contentPicPath);
            intent.putExtra("isCamera", true);
            startActivity(intent);
        } else if (requestCode == REQUEST_CODE_ACCURATE && resultCode == Activity.RESULT_OK) {
            // 拍照完成后进行文字识别
            progressDialog = DialogHelper.showProgressDialog(getContext(), "识别中...");
            // Reads the same save file that takePhotoAndIdentify gave the camera as
            // outputFilePath, so the two paths must stay equal.
            RecognizeService.recognizeAccurate(getActivity(),
                    FileUtil.getSaveFile(App.getInstance()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {

                        @Override
                        public void onResult(GeneralResult result) {
                            DialogHelper.dismiss(progressDialog);
                            // A null result or an empty word list shows a retry warning whose
                            // button reopens the OCR camera.
                            if (result == null || result.getWordList() == null || result.getWordList().isEmpty()) {
                                DialogHelper.showWarningDialog(getActivity(), "温馨提示",
                                        "文字识别失败，请重新拍摄", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                takePhotoAndIdentify();
                                            }
                                        });
                            } else {
                                // Keeps only words longer than one character, joins them with
                                // commas and trims the last comma, e.g. ["A", "Bob", "123"] gives
                                // "Bob,123". If none qualify, "" is passed and the parser shows
                                // its fill-in toast.
                                StringBuilder content = new StringBuilder();
                                for (WordSimple wordSimple : result.getWordList()) {
                                    if (!TextUtils.isEmpty(wordSimple.getWords()) && wordSimple.getWords().length() > 1) {
                                        content.append(wordSimple.getWords());
                                        content.append(",");
                                    }
                                }
                                parserAddressFromServer(content.length() > 0 ? content.substring(0, content.length() - 1) : "");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Recognition errors close the progress dialog and show a toast, with
                            // no retry dialog.
                            DialogHelper.dismiss(progressDialog);
                            ToastUtil.showToast(getActivity(), "文字识别失败，请重新拍摄");
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On the first call without a token, checkTokenState starts an async fetch and returns false,
     * so nothing opens. The token callback then calls this method again, and the camera opens. If
     * the fetch fails, nothing is shown apart from the log.
     */
    private void takePhotoAndIdentify() {
        if (checkTokenState()) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("outputFilePath",
                    FileUtil.getSaveFile(App.getInstance()).getAbsolutePath());
            intent.putExtra("contentType", "general");
            startActivityForResult(intent, REQUEST_CODE_ACCURATE);
        }
    }

    /**
     * 检查Token状态
     *
     * @return 是否成功
     */
    private boolean checkTokenState() {
        // Each call made while no token is held starts another token request.
        if (!hasGotToken) {
            OCR.getInstance(getActivity()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {

                @Override
                public void onResult(AccessToken result) {
                    hasGotToken = true;
                    takePhotoAndIdentify();
                }

                @Override
                public void onError(OCRError error) {
                    error.printStackTrace();
                    Logger.d("licence方式获取token失败:" + error.getMessage());
                }
            }, getContext().getApplicationContext(), "YOUR_OCR_API_KEY",
                    "YOUR_OCR_SECRET_KEY");
        }
        // Returns the flag as it stands now; a token obtained later is acted on only through the
        // callback above.
        return hasGotToken;
    }

    /**
     * Opens the camera without an OCR token, writing to the second save file; the result goes to
     * the one-key order page, not to recognition.
     */
    private void takePicture() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile2(App.getInstance()).getAbsolutePath());
        intent.putExtra("contentType", "general");
        intent.putExtra("callback", true);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void initSmartDialog() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetAddrUpdateEvent(AddrParseEntity event) {
    }

    private void showSmartDialog(AddrParseEntity parseEntity) {
    }

}
