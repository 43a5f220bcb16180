/*
 * Loads one order's detail and spreads it over the map, head, address, info and pay layouts, then
 * keeps polling the order's status and reloads the detail when the polled status changes. Data
 * runs getOrderDetail → showOrder → onRefreshOrderState, and a changed status in the poll calls
 * getOrderDetail again, so the three form a loop that the map's callbacks keep turning. The action
 * bar's buttons are told apart by their label text and lead to the cashier, the tip dialog,
 * rating, cancelling or finishing. Finishing, a cancel seen across reloads and a paid tip are all
 * recorded in one shared result intent. Online tip payments report back through EventBus, which
 * reaches this screen only between onStart and onStop.
 */
package com.selveno.fastdoor.iteration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huishunda.customer.wxapi.PaymentResultEvent;
import com.selveno.common.utils.NetWorkUtil;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.AddOrderFeeRequest;
import com.selveno.fastdoor.bean.GetPriceBean;
import com.selveno.fastdoor.bean.Pay;
import com.selveno.fastdoor.dialog.DialogManager;
import com.selveno.fastdoor.dialog.TipsAddDialog;
import com.selveno.fastdoor.dialog.pay.CancelOrderAuxDialog;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.AddPayBean;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.bean.OrderStatusResponse;
import com.selveno.fastdoor.iteration.bean.PayInfoResponse;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.orderwidget.OrderDetailAddressLayout;
import com.selveno.fastdoor.orderwidget.OrderDetailHeadLayout;
import com.selveno.fastdoor.orderwidget.OrderDetailInfoLayout;
import com.selveno.fastdoor.orderwidget.OrderDetailPayLayout;
import com.selveno.fastdoor.wxapi.WXPayUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Order detail: map with the courier, status header, addresses, order info and the action bar
 * (pay, cancel, add a tip, finish, rate). Opened with ORDER_ID (and ship_id from the order list).
 * The status is polled while the screen is in front; what the user did here is returned to the
 * order list as the boolean extras key_action_finish_order, key_action_cancel_order and
 * key_action_add_fee.
 */
public class UserOrderDetailActivity extends BaseActivity implements BDMapViewLayout.OnOrderStateChangedListener,
        OrderDetailHeadLayout.OnOrderStateChangedListener, OrderDetailPayLayout.OnPositiveClickedListener,
        OrderDetailPayLayout.OnNegativeClickedListener {

    public static final String KEY_ACTION_FINISH_ORDER = "key_action_finish_order";
    public static final String KEY_ACTION_CANCEL_ORDER = "key_action_cancel_order";
    public static final String KEY_ACTION_ADD_FEE = "key_action_add_fee";
    /**
     * Request code for PayNewActivity; onActivityResult matches it so that a paid order closes
     * this screen.
     */
    private static final int REQUEST_CODE_PAY = 0x111;
    /**
     * Server status value of a cancelled order, which showOrder compares across reloads.
     */
    private static final int STATUS_CANCEL = 7;

    /**
     * Key of every request made here, taken from the ORDER_ID extra.
     */
    private String orderId;
    /**
     * Defaults to 0 when the ship_id extra is absent; it is only passed on to the cancel dialog
     * and the cashier.
     */
    private int shipId;
    /**
     * Detail shown last; null until the first load succeeds. The poll returns early while it is
     * null, and the tip and pay paths read its fields.
     */
    private OrderDetailv20Response.DataEntity.OrderDetail order;
    /**
     * Status of the last poll; -1 before the first.
     */
    private int polledStatus = -1;
    /**
     * One intent gathers every action flag of this visit, so a tip followed by a finish reaches
     * the order list as two true extras together.
     */
    private final Intent resultIntent = new Intent();

    private BDMapViewLayout mapLayout;
    private OrderDetailHeadLayout headLayout;
    private OrderDetailAddressLayout addressLayout;
    private OrderDetailInfoLayout infoLayout;
    private OrderDetailPayLayout payLayout;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_detail);
        orderId = getIntent().getStringExtra("ORDER_ID");
        shipId = getIntent().getIntExtra("ship_id", 0);
        initView();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        mapLayout = findViewById(R.id.layout_detail_map);
        headLayout = findViewById(R.id.layout_detail_head);
        addressLayout = findViewById(R.id.layout_detail_address);
        infoLayout = findViewById(R.id.layout_detail_info);
        payLayout = findViewById(R.id.layout_detail_pay);
        mapLayout.setOnOrderStateChangedListener(this);
        headLayout.setOrderStateChangedListener(this);
        infoLayout.actived(this);
        payLayout.setOnPositiveClickedListener(this);
        payLayout.setOnNegativeClickedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscriber is not sticky, so payment events posted while this screen is stopped are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onStart; EventBus throws on a second register of the
        // same subscriber, so the two must stay symmetric.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is a MapView wrapper and needs the activity's resume, pause and destroy
        // passed on.
        mapLayout.onResume();
        // Reloaded on every return, e.g. from cancelling, paying or rating.
        getOrderDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapLayout.onPause();
    }

    @Override
    protected void onDestroy() {
        // The layouts are released before super.onDestroy, while the activity is still intact.
        headLayout.onDestroy();
        payLayout.onDestroy();
        mapLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void getOrderDetail() {
        // Every reload goes through here: onResume, a status change in the poll, the head's
        // timeout, a finished order and a paid tip.
        NetApi.getOrderDetailInfo(orderId, new BaseFDHandler<OrderDetailv20Response>(this) {
            @Override
            protected void onSuccess(OrderDetailv20Response response, String responseJson) {
                // A response without data is dropped silently, and the screen keeps whatever it
                // showed before.
                if (response.data != null && response.data.data != null) {
                    showOrder(response.data.data);
                }
            }

            @Override
            protected String setHttpTaskName() {
                return "订单详情";
            }
        });
    }

    private void showOrder(OrderDetailv20Response.DataEntity.OrderDetail detail) {
        // An order seen open before and cancelled now was cancelled from here.
        if (order != null && order.sta != STATUS_CANCEL && detail.sta == STATUS_CANCEL) {
            putResult(KEY_ACTION_CANCEL_ORDER);
        }
        // Assigned only after the cancel check, because that check needs the old status. With old
        // sta 2 and new sta 7 the flag is set; on the next reload the old status is already 7, so
        // it is not set again.
        order = detail;
        headLayout.setCTime(detail.ctime);
        // The notice goes first: the receiving state writes its own notice over it.
        headLayout.setNotice(detail.notice);
        headLayout.setCurrentStatus(detail.sta);
        addressLayout.setServiceType(detail.skid);
        addressLayout.setTakeInfo(detail.paddr, detail.smob, detail.supplier_name);
        addressLayout.setReceiverInfo(detail.daddr, detail.rmob, detail.receiver_name);
        infoLayout.setOrder(detail);
        payLayout.setOrders(detail);
        mapLayout.refreshOrder(detail);
        // Each load ends with an immediate poll, so the courier position and the remind button
        // appear without waiting for the map's next tick.
        onRefreshOrderState();
    }

    /**
     * Courier position and remind flag, every few seconds from the map; a status that changed
     * since the last poll reloads the whole order.
     */
    @Override
    public void onRefreshOrderState() {
        // The map may call back before the first load has finished; no poll is made until an order
        // is shown.
        if (order == null) {
            return;
        }
        NetApi.getOrderStatus(orderId, new BaseFDHandler<OrderStatusResponse>(this) {
            @Override
            protected void onSuccess(OrderStatusResponse response, String responseJson) {
                if (response.data == null || response.data.data == null) {
                    return;
                }
                int status = response.data.data.s;
                // The first poll only records the status. If polls return 2 and then 3,
                // polledStatus becomes 3 and the detail reloads. The poll that the reload starts
                // sees 3 again and updates the map.
                if (polledStatus != -1 && status != polledStatus) {
                    polledStatus = status;
                    getOrderDetail();
                    // Skips the map and remind update, since the reload ends in a fresh poll that
                    // does it.
                    return;
                }
                polledStatus = status;
                mapLayout.refreshKnightLocation(response);
                payLayout.refreshRemindButton(response.data.data.reminder_flag);
            }

            @Override
            protected boolean ignoreFailTip() {
                return true;
            }
        });
    }

    /**
     * The head's wait for a courier ran out: the server now dispatches the order itself.
     */
    @Override
    public void onRefreshOrderState(boolean isRefresh) {
        // False leaves the screen as it is.
        if (isRefresh) {
            getOrderDetail();
        }
    }

    @Override
    public void onPositiveClick(int orderState, String status) {
        // Matched on the button's label text, so a label changed in OrderDetailPayLayout must
        // change here too; any other label does nothing.
        switch (status) {
            case "支付":
                getPayInfo();
                break;
            case "加小费":
                showAddTipsDialog();
                break;
            case "评价":
                // The rating screen gets only the order ID; when it returns, onResume reloads the
                // order.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("order_id", orderId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeClick(int orderState, String status) {
        switch (status) {
            case "取消订单":
                // The server's cancel rules decide between the reason screen and a direct cancel.
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putInt("ship_id", shipId);
                CancelOrderAuxDialog dialog = new CancelOrderAuxDialog();
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "cancel_order");
                break;
            case "完成":
                // The order is finished only after the user confirms the warning dialog.
                DialogHelper.showWarningDialog(this, "请确认骑士完成服务后再完成订单，是否确定完成该订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishOrder();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void finishOrder() {
        NetApi.finishOrder(orderId, new BaseFDHandler<SimpleResultBean>(this) {
            @Override
            protected void onSuccess(SimpleResultBean response, String responseJson) {
                Tips.tipShort("订单已完成");
                // The flag is stored first, then the reload redraws the action bar for the
                // finished state.
                putResult(KEY_ACTION_FINISH_ORDER);
                getOrderDetail();
            }

            @Override
            protected String setHttpTaskName() {
                return "完成订单";
            }
        });
    }

    /**
     * Pays the unpaid order at the cashier, as the order list does.
     */
    private void getPayInfo() {
        NetApi.getPayInfo(orderId, new BaseFDHandler<PayInfoResponse>(this) {
            @Override
            protected void onSuccess(PayInfoResponse response, String responseJson) {
                // A missing level anywhere, including the list of pay channels, stops here with a
                // tip and the cashier is not opened.
                if (response.data == null || response.data.data == null || response.data.data.pay == null) {
                    Tips.tipShort("网络异常，暂不能支付");
                    return;
                }
                // The server's exp is divided by 100 in double and then narrowed to float, e.g.
                // 1250 gives 12.5.
                float amount = (float) (response.data.data.exp / 100.0);
                Intent intent = new Intent(UserOrderDetailActivity.this, PayNewActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("ship_id", shipId);
                intent.putExtra("body", order.oinfo);
                intent.putExtra("category", order.skid);
                // The total and the amount to pay are passed equal, and coupons are turned off
                // below.
                intent.putExtra("ship_expense_total", amount);
                intent.putExtra("ship_expense", amount);
                intent.putExtra("left_time", order.ctime);
                // Copied into an ArrayList so the extra goes through putExtra's Serializable
                // overload, whatever list type the response holds.
                intent.putExtra("pay_channel", new ArrayList<GetPriceBean.DataBean.PayBean>(response.data.data.pay));
                intent.putExtra("isShowCoupon", false);
                // The result is handled in onActivityResult under REQUEST_CODE_PAY.
                startActivityForResult(intent, REQUEST_CODE_PAY);
            }

            @Override
            protected String setHttpTaskName() {
                return "支付信息";
            }
        });
    }

    private void showAddTipsDialog() {
        TipsAddDialog dialog = new DialogManager().buildTisAddDialog(this);
        // The dialog is given the order's own pay channel, which addTips uses again.
        dialog.setPayChannel(order.pci)
                .setOnPositiveClickedListener(new TipsAddDialog.OnPositiveClickedListener() {
                    @Override
                    public void onClick(int tipsAmount) {
                        // A zero tip only closes the dialog.
                        if (tipsAmount > 0) {
                            addTips(tipsAmount);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * The tip is paid through the order's channel: online channels return a charge that is paid in
     * the channel's app (the result comes as a PaymentResultEvent), the others are settled by the
     * server at once.
     */
    private void addTips(int amount) {
        // Online only when the order has a pay channel with w == 1. A null channel counts as
        // offline and sends a null pay_channel.
        final boolean isOnline = order.pci != null && order.pci.w == 1;
        AddOrderFeeRequest request = new AddOrderFeeRequest();
        request.oid = orderId;
        request.amount = amount;
        request.pay_channel = order.pci == null ? null : order.pci.c;
        if (isOnline) {
            Pay pay = new Pay();
            pay.setChannel(order.pci.c);
            pay.setAmount(amount);
            pay.setSubject("加小费");
            pay.setBody(orderId + "加小费");
            // For order A1 and a tip of 5 this gives "A1加小费5元".
            pay.setDescription(orderId + "加小费" + amount + "元");
            pay.setCurrency("cny");
            pay.setClient_ip(NetWorkUtil.getLocalIpAddress(this));
            // The charge request travels as one Gson JSON string in the request's pay field.
            request.pay = new Gson().toJson(pay);
        }
        NetApi.addOrderFee(request, new BaseFDHandler<AddPayBean>(this) {
            @Override
            protected void onSuccess(AddPayBean response, String responseJson) {
                // Offline channels succeed on the reply itself; online ones need a non-empty
                // charge to open the payment app.
                if (!isOnline) {
                    onAddTipsSuccess();
                } else if (response.getData() != null && !TextUtils.isEmpty(response.getData().getCharge())) {
                    // The outcome comes back later as a PaymentResultEvent to onPaymentResult.
                    WXPayUtility.createPayment(UserOrderDetailActivity.this, response.getData().getCharge());
                } else {
                    Tips.tipLong("加小费失败");
                }
            }

            @Override
            protected void onHttpStart() {
                // The same progress dialog field is reused across tips and is dismissed in
                // onBeforeHandleResult.
                progressDialog = DialogHelper.showProgressDialog(progressDialog, UserOrderDetailActivity.this);
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected String setHttpTaskName() {
                return "加小费";
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentResult(PaymentResultEvent event) {
        // Only "success" counts as a paid tip and takes the same path as an offline tip. The other
        // results show a tip, and unknown values are ignored.
        switch (event.getResult()) {
            case "success":
                onAddTipsSuccess();
                break;
            case "fail":
                Tips.tipLong("支付失败，请重试");
                break;
            case "cancel":
                Tips.tipLong("取消支付");
                break;
            case "invalid":
                Tips.tipLong("未安装支付插件");
                break;
            default:
                break;
        }
    }

    /**
     * Shared end of the offline and the online tip: a toast, the result flag, and a reload that
     * shows the new fee.
     */
    private void onAddTipsSuccess() {
        Tips.tipLong("加小费成功");
        putResult(KEY_ACTION_ADD_FEE);
        getOrderDetail();
    }

    private void putResult(String action) {
        // Flags only add up and are never removed; setting one twice changes nothing.
        resultIntent.putExtra(action, true);
        // Re-sent after each action, so the order list always receives every flag gathered so far.
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The paid cashier opens a fresh detail of this order itself, so this one steps aside.
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
