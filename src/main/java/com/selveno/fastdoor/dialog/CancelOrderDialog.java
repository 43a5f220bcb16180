/*
 * Shows a centered dialog where the user picks a cancellation reason from a drop-down list, may
 * type an extra reason, and confirms to send a cancel request for one order. Callers set the type,
 * order id, ship id, order set id and success listener through the chained setters before the
 * confirm tap, because onClick reads those fields at that moment. The type field chooses both the
 * reason list and which of the two network calls runs. Each request handler shows a progress
 * dialog while the call runs and notifies the listener on success.
 */
package com.selveno.fastdoor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.DrdCancelOrderResponse;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.interf.OnReasonClickListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.easemob.easeui.utils.DrawableUtil;
import com.zalsara.lbase.orm.wedigt.dialog.DialogBuilder;
import com.zalsara.lbase.orm.wedigt.dialog.MasterDialog;

public class CancelOrderDialog extends MasterDialog implements View.OnClickListener {
    /**
     * Values for the type field. Any other value, including the default 0, matches neither branch
     * in onClick, so a confirm tap only dismisses.
     */
    public static final int TYPE_USERORDER = 1;
    public static final int TYPE_DRDORDER = 2;
    private TextView tv_dialog_title;
    private TextView tv_note;
    private TextView tv_dialog_reason;
    private EditText etOtherReason;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_sure;
    /**
     * Taken from the builder in the constructor; used for the reason popup, the request handlers
     * and the progress dialogs.
     */
    private Activity activity;
    /**
     * Kept in a field so the item click listener can close the popup that opened it; each reason
     * tap replaces it with a new window.
     */
    private PopupWindow reasonListPopupWindow;
    private String orderId;
    private int type;
    /**
     * A value above 0 makes a user-order cancel ask for confirmation first through a warning
     * dialog.
     */
    private int orderSetId;
    private onOrderCancelSucceedListener onOrderCancelSucceedListener;
    /**
     * cancelUserOrder sends only when this is 0 or more, so the default 0 passes the check.
     */
    private int shipId;

    /**
     * The setters return this so they can be chained on the dialog returned by
     * DialogManager.buildCancelDialog.
     */
    public CancelOrderDialog setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public CancelOrderDialog setType(int type) {
        this.type = type;
        return this;
    }

    public CancelOrderDialog setShipId(int shipId) {
        this.shipId = shipId;
        return this;
    }

    public CancelOrderDialog setOrderSetId(int orderSetId) {
        this.orderSetId = orderSetId;
        return this;
    }

    public CancelOrderDialog setOnOrderCancelSucceedListener(onOrderCancelSucceedListener onOrderCancelSucceedListener) {
        this.onOrderCancelSucceedListener = onOrderCancelSucceedListener;
        return this;
    }

    public CancelOrderDialog(DialogBuilder builder) {
        super(builder);
        this.activity = builder.getContext();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_apply_exception_new, container, false);
        return view;
    }

    @Override
    public void onViewCreate(View view) {
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_note = view.findViewById(R.id.tv_note);
        // The message view of the shared layout becomes the clickable reason selector, and the
        // et_price field becomes the optional free-text reason.
        tv_dialog_reason = view.findViewById(R.id.tv_dialog_msg);
        etOtherReason = view.findViewById(R.id.et_price);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_sure = view.findViewById(R.id.tv_dialog_sure);
        // Sets plain text input on the extra-reason field whatever the layout declares.
        etOtherReason.setInputType(InputType.TYPE_CLASS_TEXT);
        tv_note.setVisibility(View.GONE);
        tv_dialog_title.setText("选择取消原因");
        tv_dialog_reason.setHint("请选择取消原因");
        etOtherReason.setHint("(选填)其他原因");
        etOtherReason.setText("");
        etOtherReason.setTextColor(ResUtil.getColor(R.color.qf_49));
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_sure.setOnClickListener(this);
        // Tapping the reason view opens the list, so the reason can only come from a list pick.
        tv_dialog_reason.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_msg) {//获取数据
            // Hides the keyboard before the popup drops down under the reason view.
            InputTools.hideKeyboard(v);
            String[] datsArray = null;
            if (type == TYPE_USERORDER) {
                datsArray = getCancelOrderReasonsArray();
            } else if (type == TYPE_DRDORDER) {
                datsArray = getDrdCancelOrderReasonsArray();
            }
            showReasonListWindow(tv_dialog_reason, datsArray, new OnReasonClickListener() {
                @Override
                public void onReasonClick(String reason) {
                    // Writes the pick into the reason view; the confirm branch reads the reason
                    // back from that view.
                    tv_dialog_reason.setText(reason);
                }
            });
        } else if (v.getId() == R.id.tv_dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_dialog_sure) {
            final String s = tv_dialog_reason.getText().toString();
            // The hint is not text, so an empty string here means no reason has been picked yet;
            // the dialog stays open and a short tip is shown.
            if (TextUtils.isEmpty(s)) {
                Tips.tipShort("请选择原因");
                return;
            }
            String s1 = etOtherReason.getText().toString();
            final String other;
            // Joins the extra text with a comma, so a picked reason R and the typed text "late"
            // give "R,late". An empty field adds nothing.
            if (TextUtils.isEmpty(s1)) {
                other = "";
            } else {
                other = "," + s1;
            }

            InputTools.hideKeyboard(v);
            String allReason = s + other;
            if (type == TYPE_USERORDER) {
                // For a combined order the cancel request runs only from the warning dialog's
                // click listener. Otherwise it is sent at once.
                if (orderSetId > 0) {
                    DialogHelper.showWarningDialog(activity, "该订单是合单，所有关联订单将被同时取消，是否确认？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelUserOrder(allReason);
                        }
                    });
                } else {
                    cancelUserOrder(allReason);
                }
            } else if (type == TYPE_DRDORDER) {
                cancelDrdOrder(allReason);
            }

            // Runs for both types and both branches, including while the warning dialog is still
            // waiting for an answer.
            dismiss();
        }

    }

    /**
     * Called after a cancel that the server reports as successful.
     */
    public interface onOrderCancelSucceedListener {
        void onCancelSucceed();
    }

    /**
     * Does nothing, and shows nothing, when orderId is null or empty or shipId is negative.
     */
    private void cancelUserOrder(String allReason) {
        if (!TextUtils.isEmpty(orderId) && shipId >= 0) {
            NetApi.cancelOrder(orderId, shipId, allReason, new BaseFDHandler<SimpleResultBean>(activity) {
                // Holds this request's progress dialog, which onHttpStart creates and both
                // onBeforeHandleResult and onFailure dismiss.
                private ProgressDialog progressDialog;

                @Override
                protected Class<SimpleResultBean> setResponseClass() {
                    return SimpleResultBean.class;
                }

                @Override
                protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                    // Any parsed success shows the tip and notifies the listener, with no check of
                    // the response contents.
                    Tips.tipShort("取消订单成功");
                    if (onOrderCancelSucceedListener != null) {
                        onOrderCancelSucceedListener.onCancelSucceed();
                    }
                }

                @Override
                protected void onBeforeHandleResult() {
                    DialogHelper.dismiss(progressDialog);
                }

                @Override
                protected void onFailure() {
                    DialogHelper.dismiss(progressDialog);
                }

                @Override
                protected void onHttpStart() {
                    // The current value, null on the first call, is passed to the helper, and the
                    // result is stored so the later callbacks can dismiss it.
                    progressDialog = DialogHelper.showProgressDialog(progressDialog, activity);
                }

                @Override
                protected String setHttpTaskName() {
                    return "取消订单";
                }
            });
        }

    }

    /**
     * Returns quietly on a null or empty orderId. The ship id is not sent on this path.
     */
    private void cancelDrdOrder(String reason) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        NetApi.drdCancelOrder(orderId, reason, new BaseFDHandler<DrdCancelOrderResponse>(activity) {
            private ProgressDialog progressDialog;

            @Override
            protected void onSuccess(DrdCancelOrderResponse response, String responseJson) {
                // Reads the status through two nested data levels. Nothing is shown if any level
                // is null.
                if (response != null && response.getData() != null && response.getData().getData() != null) {
                    DrdCancelOrderResponse.DataBeanX.DataBean data = response.getData().getData();
                    // Only the status "ok" notifies the listener. Writing the literal first keeps
                    // a null status from throwing.
                    if ("ok".equals(data.getStatus())) {
                        if (onOrderCancelSucceedListener != null) {
                            onOrderCancelSucceedListener.onCancelSucceed();
                        }
                    }
                    // The server's info text is shown whether or not the status was "ok".
                    Tips.tipShort(data.getInfo());

                }

            }

            @Override
            protected void onFailure() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onBeforeHandleResult() {
                DialogHelper.dismiss(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogHelper.showProgressDialog(progressDialog, activity);
            }
        });
    }

    /**
     * A fixed list for user orders whose last entry is a catch-all; the chosen string is sent as
     * part of the reason.
     */
    private String[] getCancelOrderReasonsArray() {
        String[] reasonsArray = new String[]{"无人接单", "取消服务", "重新发单", "其他"};
        return reasonsArray;
    }

    /**
     * A fixed list for the second order type, also ending with a catch-all entry.
     */
    private String[] getDrdCancelOrderReasonsArray() {
        String[] reasonsArray = new String[]{"重新发单", "无人联系，不想等了", "快递员上门收件超时", "计划有变，暂时不需要寄件了", "赶时间，更改为其他寄件方式", "预约信息有误，需要修改", "重量有变，寄件价格我不接受", "沟通问题，与快递员未达成一致", "其他"};
        return reasonsArray;
    }

    /**
     * 选择原因弹窗
     */
    private void showReasonListWindow(View anchorView, String[] datas, OnReasonClickListener onCancelReasonClickListener) {
        // The adapter and the click listener share this array, so a clicked position indexes the
        // same string the row shows.
        final String[] data = datas;
        final OnReasonClickListener onReasonClickListener = onCancelReasonClickListener;
        ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(ResUtil.getColor(R.color.qf_df)));
        // The divider height is given in pixels.
        listView.setDividerHeight(2);
        listView.setBackgroundDrawable(DrawableUtil.generateDrawable(activity, R.color.qf_bg_color_f2, 5));
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_simple_list, data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                onReasonClickListener.onReasonClick(data[position]);
                if (reasonListPopupWindow != null && reasonListPopupWindow.isShowing()) {
                    reasonListPopupWindow.dismiss();
                }
            }
        });
        // The popup takes the anchor's width and the list's height, and the true flag makes it
        // focusable.
        reasonListPopupWindow = new PopupWindow(listView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reasonListPopupWindow.setOutsideTouchable(true);
        // An empty background together with outside touch lets a tap outside the popup close it.
        reasonListPopupWindow.setBackgroundDrawable(new ColorDrawable());
        reasonListPopupWindow.showAsDropDown(anchorView);
    }

}
