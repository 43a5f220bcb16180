/*
 * Shows a cancel-order dialog whose text and next step come from the server. onCreate reads the
 * order and ship ids from the arguments. onCreateView inflates and binds the layout, then requests
 * the cancel auxiliary data for that order; the response fills message, reasons, hint, cancelType
 * and reasonMode, which onClick reads later. The cancel button either opens the reason screen with
 * those values or cancels the order directly and opens the success screen. A click before the
 * response arrives sees cancelType 0 and a null hint, so it opens the reason screen.
 */
package com.selveno.fastdoor.dialog.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.CacelOrderReasonAct;
import com.selveno.fastdoor.iteration.activity.CancleOrderSuccessAct;
import com.selveno.fastdoor.iteration.base.BaseDialogFragment;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.CancelOrderBean;
import com.selveno.fastdoor.iteration.bean.SimpleResultBean;
import com.selveno.fastdoor.iteration.helper.DialogHelper;
import com.selveno.fastdoor.iteration.net.NetApi;

import java.io.Serializable;
import java.util.List;

public class CancelOrderAuxDialog extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.tv_dialog_sure)
    TextView tvDialogSure;
    /**
     * Holds the result of ButterKnife.bind in onCreateView; onDestroyView calls unbind on it,
     * which nulls the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read from the argument keys order_id and ship_id; without arguments they stay null and 0,
     * and are passed on unchanged to every request and to the reason screen.
     */
    private String orderId;
    private int shipID;

    /**
     * Copied from the server response in onSuccess; until it arrives they keep the Java defaults
     * of null and 0.
     */
    private String message;
    private List<String> reasons;
    private String hint;
    private int cancelType;
    private Intent resultIntent;
    private int reasonMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString("order_id");
            shipID = getArguments().getInt("ship_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = View.inflate(getActivity(), R.layout.dialog_cancel_order, null);
        unbinder = ButterKnife.bind(this, inflate);
        // The request runs each time the view is created, so a recreated view fetches the data
        // again.
        NetApi.getCancleAuxiliary(new BaseFDHandler<CancelOrderBean>(getActivity()) {
            @Override
            protected void onSuccess(CancelOrderBean response, String responseJson) {
                CancelOrderBean.DataBeanX.DataBean data1 = response.getData().getData();
                message = data1.getN();
                reasons = data1.getR();
                hint = data1.getT();
                cancelType = data1.getM();
                reasonMode = data1.getRm();
                // tvTitle is nulled by unbind in onDestroyView, so a response that arrives after
                // the view is gone stops here, though the fields above are already updated for
                // onClick.
                if (tvTitle == null) {
                    return;
                }
                // With no hint and no title text, the message goes into the title and the message
                // view keeps its layout text; otherwise the title text goes into the title and the
                // message goes into the message view.
                if (TextUtils.isEmpty(hint) && TextUtils.isEmpty(data1.getTi())){
                    tvTitle.setText(message);
                } else {
                    tvTitle.setText(data1.getTi());
                    tvDialogMsg.setText(message);
                }
            }
        }, orderId);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_sure,R.id.tv_dialog_msg})
    public void onClick(View view) {
        switch (view.getId()) {
            // Clicks on the message text are bound, but nothing happens.
            case R.id.tv_dialog_msg:
                break;
            case R.id.tv_dialog_cancel:
                // A cancelType of 0, or any non-empty hint, leads to the reason screen; for
                // example, cancelType 2 with an empty hint cancels at once with an empty reason
                // string.
                if (cancelType == 0 || !TextUtils.isEmpty(hint)) {
                    Intent intent = new Intent(getActivity(), CacelOrderReasonAct.class);
                    intent.putExtra("t", hint);
                    intent.putExtra("m", cancelType);
                    intent.putExtra("rm", reasonMode);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("ship_id", shipID);
                    // The cast throws ClassCastException unless the list from the response is
                    // Serializable; a null list passes as null.
                    intent.putExtra("r", (Serializable) reasons);
                    startActivity(intent);
                    dismiss();
                } else {
                    NetApi.cancelOrderNew(orderId, shipID, cancelType, "", new BaseFDHandler<SimpleResultBean>(getActivity()) {

                        // Kept across callbacks so the dialog shown in onHttpStart can be
                        // dismissed in onBeforeHandleResult or in onFailure.
                        private ProgressDialog progressDialog;

                        @Override
                        protected Class<SimpleResultBean> setResponseClass() {
                            return SimpleResultBean.class;
                        }

                        @Override
                        protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                            Intent intent = new Intent(CancelOrderAuxDialog.this.getActivity(), CancleOrderSuccessAct.class);
                            CancelOrderAuxDialog.this.startActivity(intent);
                            CancelOrderAuxDialog.this.dismiss();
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
                            progressDialog = DialogHelper.showProgressDialog(progressDialog, CancelOrderAuxDialog.this.getActivity());
                        }

                        @Override
                        protected String setHttpTaskName() {
                            // Task name for the handler; it means "cancel order".
                            return "取消订单";
                        }
                    });
                }
                break;
            case R.id.tv_dialog_sure:
                // The sure button only closes the dialog and cancels nothing.
                dismiss();
                break;
        }
    }
    /**
     * Any result delivered to this fragment, whatever its request or result code, sets RESULT_OK
     * on the host activity and finishes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
