/*
 * Asks the user, after a payment attempt, whether they paid. The answer buttons cast getActivity()
 * to PayNewActivity, so the host must be of that type. "Paid" calls startHandLoop on the host,
 * "not paid" sets the host's flag_paying to false, and each answer then dismisses the dialog. The
 * close icon has its own handler and only dismisses.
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
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseDialogFragment;

/*** pay loop

 用户支付 出现问题时，弹出
 */


public class PayAppearProblemDialog extends BaseDialogFragment {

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


        // Labels are set in code: the title reads "payment result", the cancel button "not paid"
        // and the sure button "paid"; the message view keeps its layout text.
        tvDialogTitle.setText("支付结果");
        tvDialogCancel.setText("未支付");
        tvDialogSure.setText("已支付");


        // The close icon is made visible here, in code.
        ivClose.setVisibility(View.VISIBLE);
        return view;
    }

    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            // "Paid" hands control back to the host through startHandLoop before the dialog
            // closes.
            case R.id.tv_dialog_sure:
                ((PayNewActivity) getActivity()).startHandLoop();

                this.dismiss();
                break;
            //放弃支付
            case R.id.tv_dialog_cancel:
                ((PayNewActivity) getActivity()).flag_paying =false;

                this.dismiss();
                break;

        }
    }

    /**
     * Closing leaves the host's state as it is, unlike the two answer buttons.
     */
    @OnClick(R.id.iv_close)
    public void onClick() {

        this.dismiss();
    }
}
