/*
 * Lets the user pick or type a reason for cancelling an order and sends it. onCreate reads the
 * reason list, hint, order id, ship id and two mode codes from the Intent. Tapping the reason
 * label opens a drop-down PopupWindow backed by CancelOrderAdapter; a pick there updates the label
 * and mPosition, and decides whether the free-text box is shown. Sending passes either the typed
 * text or the label text to NetApi.cancelOrderNew, and on success the screen returns RESULT_OK and
 * finishes.
 */
package com.selveno.fastdoor.iteration.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.adapter.CancelOrderAdapter;
import com.selveno.fastdoor.iteration.base.BaseActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.bean.WebPageController;
import com.selveno.fastdoor.iteration.interf.OnReasonClickListener;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.InputTools;
import com.selveno.fastdoor.iteration.util.ResUtil;

import java.util.List;

public class CacelOrderReasonAct extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.textView2)
    TextView tvHint;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_cancle_reason)
    TextView tvCancleReason;//取消规则
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;//取消原因
    @BindView(R.id.et_reason)
    EditText etReason;//其它原因
    @BindView(R.id.btn_send)
    Button btnSend;//提交
    private Intent resultIntent;//返回数据
    public PopupWindow reasonListPopupWindow;
    private CancelOrderAdapter cancelOrderAdapter;//取消订单原因适配器
    private String hint;//提示
    private List<String> list;//原因列表
    /**
     * Index into list of the last picked reason, starting at 0; it is handed to each new adapter
     * so the previous pick stays marked.
     */
    private int mPosition = 0;//记录选择的实体
    private String order_id;//订单id
    private int ship_id;
    private int cancelType;
    private int reasonMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The "r" extra must be a non-empty List<String>, since list.get(0) below fails
            // otherwise.
            list = (List<String>) getIntent().getSerializableExtra("r");
            hint = getIntent().getStringExtra("t");
            order_id = getIntent().getStringExtra("order_id");
            // ship_id, cancelType ("m") and reasonMode ("rm") default to 0; reasonMode only shapes
            // the rules URL, while cancelType is sent to the server.
            ship_id = getIntent().getIntExtra("ship_id", 0);
            cancelType = getIntent().getIntExtra("m", 0);
            reasonMode = getIntent().getIntExtra("rm", 0);
        }
        setContentView(R.layout.cancle_order_reason);
        ButterKnife.bind(this);
        tvTitle.setText("取消订单");
        tvHint.setText(hint);
        // The label starts on the first reason, and the send branch compares it with the
        // placeholder text.
        tvDialogMsg.setText(list.get(0));
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_cancle_reason, R.id.tv_title, R.id.btn_send, R.id.tv_dialog_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // A visible text box means the other-reason entry was picked last, so the typed
                // text is sent instead of the label; empty text is refused with a toast.
                if (etReason.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(etReason.getText().toString())){
                        Tips.tipShort("请输入取消原因");
                    }else {
                    cancelOrder(etReason.getText().toString());
                    }
                } else {
                    // Sending is blocked only while the label still reads this placeholder, for
                    // example when list.get(0) is that text and nothing was picked.
                    if (TextUtils.equals("请选择取消原因", tvDialogMsg.getText())) {
                        Tips.tipShort("请选择原因");
                    } else {
                        cancelOrder(tvDialogMsg.getText().toString());
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancle_reason:
                // For example, reasonMode 2 gives the host followed by "/flow/view/cancel?m=2".
                String mUrl = NetHelper.getHostUrl() + "/flow/view/cancel?m=" + reasonMode;
                WebPageController mController = new WebPageController("取消规则", mUrl, true);
                mController.setNotOverrideTitle(true);
                FdUtils.startCommonWeb(this, mController);
                break;
            case R.id.tv_dialog_msg:
                // The text box is hidden every time the window opens. It returns only if the
                // other-reason entry is picked again, so closing the window with an outside touch
                // leaves it hidden.
                etReason.setVisibility(View.GONE);
                //收起软键盘
                InputTools.hideKeyboard(view);
                showReasonListWindow(tvDialogMsg, getCancelOrderReasonsArray(), new OnReasonClickListener() {
                    @Override
                    public void onReasonClick(String reason) {
                        tvDialogMsg.setText(reason);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String failReason) {
        NetApi.cancelOrderNew(order_id, ship_id, cancelType, failReason, new BaseFDHandler<SimpleResultBean>(this) {
            @Override
            protected Class<SimpleResultBean> setResponseClass() {
                return SimpleResultBean.class;
            }

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                Tips.tipShort("取消订单成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Builds a new ListView, adapter and popup on every call; the rows come from the Intent's
     * list.
     */
    private void showReasonListWindow(View v, final String[] array, final OnReasonClickListener clickListener) {
        ListView listView = new ListView(this);
        listView.setDivider(new ColorDrawable(ResUtil.getColor(R.color.qf_ef)));
        listView.setDividerHeight(2);
        cancelOrderAdapter = new CancelOrderAdapter(list, this);
        cancelOrderAdapter.setNotifyTip(mPosition);
        listView.setAdapter(cancelOrderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an exact match with "其它原因" shows the text box; any other entry hides it.
                if (TextUtils.equals("其它原因", list.get(position))) {
                    etReason.setVisibility(View.VISIBLE);
                } else {
                    etReason.setVisibility(View.GONE);
                }
                // For example, tapping row 2 sets mPosition to 2, marks that row, and passes
                // list.get(2) to the listener, which writes it into the label; the window is then
                // dismissed.
                mPosition = position;
                cancelOrderAdapter.setNotifyTip(mPosition);
                clickListener.onReasonClick(list.get(mPosition));
                if (reasonListPopupWindow != null && reasonListPopupWindow.isShowing()) {
                    reasonListPopupWindow.dismiss();
                }
            }
        });

        // The width matches the anchor view, and the last argument makes the popup focusable.
        reasonListPopupWindow = new PopupWindow(listView, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reasonListPopupWindow.setOutsideTouchable(true);
        // With outside touches enabled, the background lets a tap outside dismiss the popup.
        reasonListPopupWindow.setBackgroundDrawable(new ColorDrawable());
        reasonListPopupWindow.showAsDropDown(v);
    }

    /**
     * 获取取消订单的默认原因
     */
    private String[] getCancelOrderReasonsArray() {
        return new String[]{"无人接单", "取消服务", "重新发单", "其他"};
    }
}
