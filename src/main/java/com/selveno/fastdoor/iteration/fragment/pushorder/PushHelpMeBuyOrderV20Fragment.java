/*
 * Builds and submits a help-me-buy errand order. The screen reads optional prefill values from the
 * host activity's intent, then wires the shop, time, address, tip and payment widgets, which ask
 * for a new price when they report a change. Each successful price response stores the pic and mul
 * values and pushes price data into the payment widget, while isGetPriceRight records whether the
 * latest price request succeeded. Committing re-fetches the auxiliary values and sends the order
 * only when they match the stored ones; otherwise the user is asked to re-price. A created order
 * leads to a pay-info request and then to PayNewActivity, after which the host activity is
 * finished.
 */
package com.selveno.fastdoor.iteration.fragment.pushorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.base.BasePushOrderFragment;
import com.selveno.fastdoor.iteration.bean.AddErrandsOrderResponse;
import com.selveno.fastdoor.iteration.bean.AddressInfosBean;
import com.selveno.fastdoor.iteration.bean.Auxiliaryv20Response;
import com.selveno.fastdoor.iteration.bean.GetPricev20Response;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;
import com.selveno.fastdoor.iteration.beanreq.AddErrandsOrderRequest;
import com.selveno.fastdoor.iteration.beanreq.OrderGetPriceV20Request;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.AndroidPayUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.selveno.fastdoor.iteration.view.FlowLayout;
import com.selveno.fastdoor.orderwidget.OrderWidgetPayment;
import com.selveno.fastdoor.orderwidget.OrderWidgetShopLayout;
import com.selveno.fastdoor.orderwidget.OrderWidgetTimeSelector;
import com.selveno.fastdoor.orderwidget.OrderWidgetTip;
import com.selveno.fastdoor.orderwidget.TypeHelpDoAddrSelectLayout;
import com.easemob.easeui.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class PushHelpMeBuyOrderV20Fragment extends BasePushOrderFragment {

    private FlowLayout mLayoutFlow;
    private EditText mEtBuyInfo;
    private OrderWidgetShopLayout mLayoutShop;
    private OrderWidgetTimeSelector mLayoutTime;
    private TypeHelpDoAddrSelectLayout mLayoutAddr;
    private OrderWidgetTip mLayoutTip;
    private OrderWidgetPayment mLayoutPayment;

    /**
     * Request code passed to startActivityForResult when the pay screen is opened.
     */
    public static final int REQUEST_PAY = 1501;
    /**
     * Pay channels from the last pay-info response, held as an ArrayList so goToPayActivity can
     * put them in the intent as a Serializable extra; null means the response carried no list.
     */
    private ArrayList<GetPriceBean.DataBean.PayBean> payList;

    private View rootView;
    private String content;
    /**
     * True only after the latest price request returned data; it is set false when the server
     * answers but not OK. It starts false, so committing before any successful price shows the
     * retry dialog.
     */
    private boolean isGetPriceRight;
    /**
     * Values last applied to the payment widget through setImgStuAndMul; checkPriceInfo compares
     * freshly fetched values against these before sending an order.
     */
    private int lastPic;
    private float lastMul;
    /**
     * Tag strings from the intent's detail extra, shown as tappable chips; null means no chips.
     */
    private List<String> flowList;
    private String address_detail;

    /**
     * Launch values read from the host intent; when from equals web they preset the shop address
     * and lock the shop choice.
     */
    private String from;
    private String address;
    private double lat;
    private double lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read here, before onCreateView, because initLayoutFlow and initLayoutShop use
        // content, flowList, from and the address fields while they build the views.
        getIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_push_helpmebuy_orderv20, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first auxiliary fetch runs only once the views exist, since getAuxiliary_v20 reads
        // the time and payment widgets.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and is given the application context rather than the activity.
        AndroidPayUtil.getSEPayInfo(mActivity.getApplicationContext());
    }

    private void getIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            content = intent.getStringExtra("content");
            from = intent.getStringExtra("from");
            address = intent.getStringExtra("address");
            address_detail = intent.getStringExtra("address_detail");
            // Missing coordinates default to 0, which getPrice_v20 later treats as no location.
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            // Unchecked cast: the detail extra is read as a list of strings, and a missing extra
            // leaves flowList null.
            flowList = (List<String>) intent.getSerializableExtra("detail");
        }
    }

    @Override
    protected void initView() {
        initLayoutFlow();
        initLayoutShop();
        initLayoutTime();
        initLayoutTip();
        initLayoutPayment();
        // The address widget is set up last: its listener can call getPrice_v20, which reads
        // mLayoutShop and mLayoutTime, and by this point those fields are assigned.
        initLayoutAddress();
    }

    @Override
    protected void initData() {
        getAuxiliary_v20();
    }

    private void initLayoutFlow() {
        mEtBuyInfo = (EditText) rootView.findViewById(R.id.et_buy_info);
        if (!TextUtils.isEmpty(content)) {
            mEtBuyInfo.setText(content);
        }
        mLayoutFlow = (FlowLayout) rootView.findViewById(R.id.fl_tags);
        mLayoutFlow.setFillWidth(false);
        // One 6 dp value, converted to pixels, serves as both the row spacing and the column
        // spacing.
        int spaceHori = DipUtils.dip2px(getActivity(), 6);
        mLayoutFlow.setVerticalSpacing(spaceHori);
        mLayoutFlow.setHorizontalSpacing(spaceHori);
        addHelpMeBuyTags();
    }

    private void addHelpMeBuyTags() {

        // Clearing first means a repeated call does not duplicate the chips.
        mLayoutFlow.removeAllViews();
        int txtColor = ResUtil.getColor(R.color.qf_8a);
        int vertPadding = DipUtils.dip2px(getActivity(), 3);
        int horiPadding = DipUtils.dip2px(getActivity(), 10);

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap inserts the chip's tag at the cursor of the buy-info field, so a chip
                // for "milk" inserts "milk，" there.
                int index = mEtBuyInfo.getSelectionStart();
                mEtBuyInfo.getText().insert(index, (String) v.getTag());
            }
        };
        // With no tag list the flow layout stays empty and the listener built above goes unused.
        if (flowList == null) {
            return;
        }

        for (String tag : flowList) {
            TextView tv = new TextView(getActivity());
            tv.setText(tag);
            tv.setBackgroundDrawable(DrawableUtil.generateDrawable(getActivity(), R.color.qf_bg_color_f2, 5));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(txtColor);
            tv.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);
            // The tag holds the text plus a full-width comma, so repeated taps build a
            // comma-separated list in the field.
            tv.setTag(tag + "，");
            tv.setOnClickListener(onClickListener);
            mLayoutFlow.addView(tv);
        }
    }

    private void initLayoutShop() {
        mLayoutShop = (OrderWidgetShopLayout) rootView.findViewById(R.id.layout_order_shop);
        // Only the web launch path presets the shop: nearby buying is turned off and the choice
        // disabled, and the intent's address, detail and coordinates become the appointed shop
        // address.
        if (!TextUtils.isEmpty(from) && "web".equals(from)) {
            mLayoutShop.setNearByChecked(false);
            mLayoutShop.setCheckedEnable(false);
            AddressInfosBean entity = new AddressInfosBean();
            entity.title = address;
            entity.area = address_detail;
            entity.latitude = lat;
            entity.longitude = lng;
            mLayoutShop.setAppointAddrInfo(entity);
        }
        mLayoutShop.setOnAddressUpdateListener(new OrderWidgetShopLayout.OnAddressUpdateListener() {

            @Override
            public void onAddressUpdate(boolean isShouldGetPrice) {
                // A new price is requested only when the widget reports that the change affects
                // price.
                if (isShouldGetPrice) {
                    getPrice_v20();
                }
            }
        });
        mLayoutShop.activated(this);
    }

    private void initLayoutTime() {
        mLayoutTime = (OrderWidgetTimeSelector) rootView.findViewById(R.id.layout_time_selector);
        mLayoutTime.setDescText("送达时间")
                .setTopText("尽快送达")
                .setDefaultTime()
                .build(mActivity);

        mLayoutTime.setOnTimePickedListener(new OrderWidgetTimeSelector.OnTimePickedCallback() {

            @Override
            public void onTimePicked(String showTime, String realTime) {
                // A picked time changes the etime sent for pricing, so pricing is requested again;
                // getPrice_v20 itself drops the call while the receiver coordinates are unset.
                String addr = mLayoutAddr.getAddressInfo().title;
                if (!TextUtils.isEmpty(addr)) {
                    getPrice_v20();
                }
                getPrice_v20();
            }
        });
    }

    private void initLayoutAddress() {
        mLayoutAddr = (TypeHelpDoAddrSelectLayout) rootView.findViewById(R.id.layout_address_selector);
        mLayoutAddr.setOnAddressUpdateListener(new TypeHelpDoAddrSelectLayout.OnAddressUpdateListener() {

            @Override
            public void onAddressUpdate(boolean isShouldGetPrice) {
                if (isShouldGetPrice) {
                    getPrice_v20();
                }
            }
        });
        // Loads the default receiver address before the widget is activated with this fragment.
        mLayoutAddr.setDefultAddrInfo();
        mLayoutAddr.activated(this);
    }

    private void initLayoutTip() {
        mLayoutTip = (OrderWidgetTip) rootView.findViewById(R.id.layout_tip);
        mLayoutTip.setOnTipChangedListener(new OrderWidgetTip.OnTipChangedListener() {

            @Override
            public void onTipsChanged(double totalExpense) {
                // Forwards each new tip total to the payment widget.
                mLayoutPayment.setTipsAmount(totalExpense);
            }
        });
    }

    private void initLayoutPayment() {
        mLayoutPayment = (OrderWidgetPayment) rootView.findViewById(R.id.layout_payment);
        mLayoutPayment.setOnCommitClickedListener(new OrderWidgetPayment.OnCommitClickedListener() {

            @Override
            public void onClick() {
                // The commit button does not send directly; it goes through the price checks in
                // checkPriceInfo first.
                checkPriceInfo();
            }
        });
        mLayoutPayment.activated(this);
    }

    protected void getAuxiliary_v20() {
        // currentChildSkill is inherited; with none set nothing is fetched, and lastPic and
        // lastMul keep their defaults of 0.
        if (currentChildSkill == null) {
            return;
        }
        int otype = currentChildSkill.getSkill_id();
        mLayoutPayment.setCurrentSkillId(otype);

        NetApi.getAuxiliary_v20(otype, currentChildSkill.getPrice_type(), mLayoutTime.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {

            @Override
            protected void onSuccess(Auxiliaryv20Response result, String rawString) {
                // A response missing any level of data is ignored, leaving the stored values
                // unchanged.
                if (result == null || result.data == null || result.data.data == null) {
                    return;
                }
                lastPic = result.data.data.pic;
                lastMul = result.data.data.mul;
                mLayoutPayment.setImgStuAndMul(result.data.data.pic, result.data.data.mul);
            }
        });
    }

    /**
     * 计价
     */
    private void getPrice_v20() {
        if (currentChildSkill == null) {
            return;
        }
        AddressInfosBean address = mLayoutAddr.getAddressInfo();
        // A receiver with a non-positive latitude or longitude counts as not chosen yet, so no
        // request is sent and the previous price stays shown.
        if (address == null || address.latitude <= 0 || address.longitude <= 0) {
            return;
        }

        OrderGetPriceV20Request bean = new OrderGetPriceV20Request();
        bean.otype = currentChildSkill.getSkill_id();
        bean.ptype = currentChildSkill.getPrice_type();
        bean.mob = mLayoutAddr.getAddressInfo().phone;
        // The start point is the receiver's own coordinates when nearby buying is checked,
        // otherwise the shop's; coordinates are sent as strings through concatenation with an
        // empty string.
        if (mLayoutShop.isNearByChecked()) {
            bean.slng = mLayoutAddr.getAddressInfo().longitude + "";
            bean.slat = mLayoutAddr.getAddressInfo().latitude + "";
        } else {
            bean.slng = mLayoutShop.getAddressInfo().longitude + "";
            bean.slat = mLayoutShop.getAddressInfo().latitude + "";
        }
        bean.etime = mLayoutTime.getSelectTime();
        // Price type 1 sends a duration of 60; every other type sends 0.
        bean.dur = currentChildSkill.getPrice_type() == 1 ? 60 : 0;
        bean.rxys = mLayoutAddr.getReceiveLatLngStr();

        NetApi.getPrice_v10(bean, new BaseFDHandler<GetPricev20Response>(getActivity()) {

            @Override
            protected void onSuccess(final GetPricev20Response result, String resultStr) {
                if (result == null || result.data == null || result.data.data == null) {
                    return;
                }
                // Set before the group comparison, so it is true for any response with data,
                // whether or not its gid matches the current group.
                isGetPriceRight = true;
                if (result.data.data.gid != NetApi.getGroupId()) {
                    // The group ids differ, so the inherited checkGroupChange decides:
                    // onGroupChanged applies the response as the matching branch does, and
                    // onCleanAddress clears the receiver address.
                    checkGroupChange(result.data.data.gid, NetApi.getGroupId(), new GroupChangeCheckedCallback() {

                        @Override
                        public void onGroupChanged() {
                            lastPic = result.data.data.pic;
                            lastMul = result.data.data.mul;
                            mLayoutPayment.setImgStuAndMul(result.data.data.pic, result.data.data.mul);
                            refreshPrice(result);
                        }

                        @Override
                        public void onCleanAddress() {
                            mLayoutAddr.clearReceiveeAddress();
                        }
                    });
                } else {
                    // Same group: store the values, update the payment widget, then refresh the
                    // price display.
                    lastPic = result.data.data.pic;
                    lastMul = result.data.data.mul;
                    mLayoutPayment.setImgStuAndMul(result.data.data.pic, result.data.data.mul);
                    refreshPrice(result);
                }

            }

            @Override
            protected void onSuccessButNotOk(GetPricev20Response result) {
                super.onSuccessButNotOk(result);
                // A server refusal marks the price invalid and empties the payment widget, so a
                // later commit shows the retry dialog.
                isGetPriceRight = false;
                refreshPrice(null);
            }
        });
    }

    private void refreshPrice(GetPricev20Response result) {
        // With data, the receiver distance is set and the payment widget gets start and end
        // coordinates; the start follows the same nearby rule as the request, and the end is
        // always the receiver. Without data, the price data and amount are cleared.
        if (result != null && result.data != null && result.data.data != null) {
            GetPricev20Response.DataEntity.Datas datas = result.data.data;
            mLayoutAddr.setDistance(datas.dist);
            if (mLayoutShop.isNearByChecked()) {
                mLayoutPayment.setLatLngStart(mLayoutAddr.getAddrLatLng());
            } else {
                mLayoutPayment.setLatLngStart(mLayoutShop.getAddrLatLng());
            }
            mLayoutPayment.setLatLngEnd(mLayoutAddr.getAddrLatLng());
            mLayoutPayment.setPriceData(datas);
        } else {
            mLayoutPayment.setPriceData(null);
            mLayoutPayment.clearAmount();
        }
    }

    protected void checkPriceInfo() {
        if (currentChildSkill == null) {
            return;
        }
        // Guards run in order: skill, receiver self-check, then a valid price. When the price is
        // missing the dialog offers a retry that only re-prices and does not submit.
        if (!mLayoutAddr.selfCheck()) {
            return;
        }
        if (!isGetPriceRight) {
            showGetPriceFailureDialog(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getPrice_v20();
                }
            });
            return;
        }
        int type = currentChildSkill.getSkill_id();
        mLayoutPayment.setCurrentSkillId(type);
        // Fetches the auxiliary values again with the current skill and time, because they may
        // have changed since the last price.
        NetApi.getAuxiliary_v20(type, currentChildSkill.getPrice_type(), mLayoutTime.getSelectTime(), new BaseFDHandler<Auxiliaryv20Response>(getActivity()) {

            @Override
            protected void onSuccess(final Auxiliaryv20Response result, String rawString) {
                if (result == null || result.data == null || result.data.data == null) {
                    return;
                }
                // Only an exact match sends the order. For example, stored 2 and 1.5 against fresh
                // 2 and 1.5 sends, while fresh 2 and 1.2 opens the dialog.
                if (lastPic == result.data.data.pic && lastMul == result.data.data.mul) {
                    sendOrderInfo();
                } else {
                    showReloadPriceInfoDialog(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming stores the new values and re-prices but does not submit;
                            // the user must commit again, and the next check compares against
                            // these values.
                            lastPic = result.data.data.pic;
                            lastMul = result.data.data.mul;
                            mLayoutPayment.setImgStuAndMul(result.data.data.pic, result.data.data.mul);
                            getPrice_v20();
                        }
                    });
                }
            }
        });
    }

    private void showGetPriceFailureDialog(OnClickListener onClickListener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "获取计价信息异常，是否尝试重新计价", onClickListener);
    }

    private void showReloadPriceInfoDialog(OnClickListener onClickListener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "计费信息有变动，请确认价格后继续提交订单", onClickListener);
    }

    private void showIsChangedShopAddrDialog(OnClickListener confirmClickListener, OnClickListener cancelClickListener) {
        DialogHelper.showWarningDialog(getActivity(), "提示", "请填写购买地址，如无要求，您也可以选择两公里内就近购买", "就近购买", cancelClickListener, "填写购买地址", confirmClickListener);
    }

    private void sendOrderInfo() {
        if (!mLayoutAddr.selfCheck()) {
            return;
        }
        String buyUnfo = mEtBuyInfo.getText().toString().trim();
        // The text is trimmed first, so input of only whitespace counts as empty.
        if (TextUtils.isEmpty(buyUnfo)) {
            Tips.tipLong("购买内容不能为空");
            return;
        }
        // With a specific shop chosen but no shop title, no order is sent. The dialog either opens
        // the shop address picker or switches to nearby buying, and either way the user must
        // commit again.
        if (mLayoutShop.isAssignChecked() && TextUtils.isEmpty(mLayoutShop.getAddressInfo().title)) {
            // 弹出系统弹窗，让用户重新输出购买地址
            showIsChangedShopAddrDialog(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLayoutShop.gotoChooseNewAddress();
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLayoutShop.setNearByChecked(true);
                }
            });

            return;
        }

        AddressInfosBean supplierEntity;
        if (mLayoutShop.isNearByChecked()) {
            supplierEntity = mLayoutAddr.getAddressInfo();// 若选择就近购买，则使用收货人地址
        } else {
            supplierEntity = mLayoutShop.getAddressInfo();
        }
        AddressInfosBean reciverEntity = mLayoutAddr.getAddressInfo();
        // The supplier address is saved to the history; when buying nearby this is the receiver
        // address.
        mLayoutAddr.saveHistoryAddress(supplierEntity);

        AddErrandsOrderRequest bean = new AddErrandsOrderRequest();
        bean.supplier_city = supplierEntity.city;
        // Nearby buying sends a fixed area text and an empty supplier address. Otherwise the
        // address is the title plus "-" and the detail when one is present: title "A" with address
        // "B" gives "A-B", and with an empty address just "A".
        if (mLayoutShop.isNearByChecked()) {
            bean.supplier_area = "就近购买";
            bean.supplier_address = "";
        } else {
            bean.supplier_area = supplierEntity.area;
            bean.supplier_address = new StringBuffer().append(supplierEntity.title).append(TextUtils.isEmpty(supplierEntity.address) ? "" : "-" + supplierEntity.address).toString();
        }
        bean.supplier_phone = supplierEntity.phone;
        bean.supplier_lng = supplierEntity.longitude;
        bean.supplier_lat = supplierEntity.latitude;

        bean.receiver_area = reciverEntity.area;
        // The receiver address follows the same title-dash-detail rule.
        bean.receiver_address = new StringBuffer().append(reciverEntity.title).append(TextUtils.isEmpty(reciverEntity.address) ? "" : "-" + reciverEntity.address).toString();
        bean.receiver_phone = reciverEntity.phone;
        bean.receiver_lng = reciverEntity.longitude;
        bean.receiver_lat = reciverEntity.latitude;

        // The order city comes from the supplier entity, and order_info is the buy text behind a
        // fixed prefix.
        bean.order_city = supplierEntity.city;
        bean.order_district = "";
        bean.order_expense = mLayoutPayment.getAmount();
        bean.order_fee = mLayoutTip.getTips();
        bean.order_info = "帮我买" + buyUnfo;
        bean.order_type = currentChildSkill.getSkill_id();
        // order_price is always sent as 0; the expense and the tip come from the payment and tip
        // widgets.
        bean.order_price = 0;
        bean.order_source = "android";
        bean.expected_time = mLayoutTime.getSelectTime();
        bean.ship_distance = reciverEntity.distance;
        // A coupon id is set only when the payment widget holds a positive ticket id.
        if (mLayoutPayment.getTicketId() > 0) {
            bean.coupon_id = mLayoutPayment.getTicketId();
        }

        NetApi.getErrandsOrderxV13(bean, new BaseFDHandler<AddErrandsOrderResponse>(getActivity()) {

            @Override
            protected void onSuccess(AddErrandsOrderResponse result, String rawString) {
                // Only a response with order data moves on to the pay-info step; otherwise the
                // flow stops here.
                if (result != null && result.getData() != null) {
                    getPayInfo(result.getData());
                }
            }
        });
    }

    private void getPayInfo(final AddErrandsOrderResponse.ErrandsOrderData orderData) {
        NetApi.getPayInfo(orderData.getOrder_id(), new BaseFDHandler<PayInfoResponse>(getActivity()) {

            @Override
            protected void onSuccess(PayInfoResponse result, String rawString) {
                if (result != null && result.data != null && result.data.data != null) {
                    List<GetPriceBean.DataBean.PayBean> payList = result.data.data.pay;
                    // Copied into an ArrayList for the Serializable intent extra; a null pay list
                    // stays null, and goToPayActivity then shows a network tip.
                    PushHelpMeBuyOrderV20Fragment.this.payList = payList == null ? null : new ArrayList<GetPriceBean.DataBean.PayBean>(payList);
                    goToPayActivity(orderData);
                }
            }
        });
    }

    private void goToPayActivity(AddErrandsOrderResponse.ErrandsOrderData orderData) {
        // Without pay channels the pay screen is not opened.
        if (payList == null) {
            Tips.tipShort("网络异常，请重新支付");
            return;
        }
        Intent intent = new Intent(mActivity, PayNewActivity.class);
        intent.putExtra("ship_id", orderData.getShip_id());
        intent.putExtra("order_id", orderData.getOrder_id());
        intent.putExtra("body", "帮我买");
        intent.putExtra("category", 1011);
        intent.putExtra("coupon_id", mLayoutPayment.getTicketId());
        // Widget amounts are divided by 100.0 before conversion, so 1250 becomes 12.5.
        intent.putExtra("coupon_amount", parseFloat(mLayoutPayment.getTicketAmount() / 100.0));
        intent.putExtra("ship_expense_total", parseFloat(mLayoutPayment.getPayAmount() / 100.0));
        intent.putExtra("ship_expense", parseFloat(mLayoutPayment.getAmount() / 100.0));
        intent.putExtra("order_fee", parseFloat(mLayoutTip.getTips() / 100.0));
        intent.putExtra("defaultTime", mLayoutTime.getSelectTime());
        intent.putExtra("pay_channel", payList);
        intent.putExtra("isShowCoupon", false);
        startActivityForResult(intent, REQUEST_PAY);
        // The hosting activity finishes right after the pay screen is launched.
        PushHelpMeBuyOrderV20Fragment.this.getActivity().finish();
    }

    /**
     * Converts a double to a float through its string form, so 12.5 becomes 12.5f; if parsing
     * throws, 0 is returned.
     */
    private float parseFloat(double amount) {
        float result = 0;
        try {
            result = Float.parseFloat(amount + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each widget receives the same codes, and this method does not filter by requestCode
        // itself.
        mLayoutAddr.onActivityResult(requestCode, resultCode, data);
        mLayoutPayment.onActivityResult(requestCode, resultCode, data);
        mLayoutShop.onActivityResult(requestCode, resultCode, data);
    }

}
