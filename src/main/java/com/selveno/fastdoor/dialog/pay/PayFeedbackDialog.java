/*
 * Offers to call customer service after a payment problem. It reuses the dialog_pay_problem layout
 * with its own labels. "Yes" passes the service_number string resource to FdUtils.call and closes
 * the dialog; "no" and the close icon only close it.
 */
package com.selveno.fastdoor.dialog.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.base.BaseDialogFragment;
import com.selveno.fastdoor.iteration.util.FdUtils;

public class PayFeedbackDialog extends BaseDialogFragment {

    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;
    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.view_bottom_center_line)
    View viewBottomCenterLine;
    @BindView(R.id.tv_dialog_sure)
    TextView tvDialogSure;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_pay_problem, null);
        ButterKnife.bind(this, view);

        // Title "payment feedback", buttons "no" and "yes", and a message asking whether to call
        // customer service.
        tvDialogTitle.setText("支付反馈");
        tvDialogCancel.setText("否");
        tvDialogSure.setText("是");
        tvDialogMsg.setText("是否拨打客服电话?");

        ivClose.setVisibility(View.VISIBLE);
        return view;
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:

                this.dismiss();
                break;

            case R.id.tv_dialog_sure:
                // The number is read from resources with getString before dismiss is called.
                FdUtils.call(getActivity(), getString(R.string.service_number));
                this.dismiss();
                break;
        }
    }

    /**
     * A separate no-argument handler for the close icon; it only dismisses.
     */
    @OnClick(R.id.iv_close)
    public void onClick() {

        this.dismiss();
    }
}
