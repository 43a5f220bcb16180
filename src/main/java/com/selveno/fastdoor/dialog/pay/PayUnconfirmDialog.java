/*
 * Shown when a payment is not confirmed, with retry, feedback and close as image buttons. Retry
 * needs a PayNewActivity host and calls its startHandLoop. Feedback swaps this dialog for a
 * PayFeedbackDialog. Close only dismisses.
 */
package com.selveno.fastdoor.dialog.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.PayNewActivity;
import com.selveno.fastdoor.iteration.base.BaseDialogFragment;

/*** pay loop

 用户支付 出现问题时，弹出
 */


public class PayUnconfirmDialog extends BaseDialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_feed_back)
    ImageView ivFeedBack;
    @BindView(R.id.iv_retry)
    ImageView ivRetry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_pay_unconfirmed, null);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * All three icons share this handler, which switches on the view id.
     */
    @OnClick({R.id.iv_retry, R.id.iv_close, R.id.iv_feed_back})
    public void onClick(View view) {
        switch (view.getId()) {
            //重新支付
            case R.id.iv_retry:
                ((PayNewActivity) getActivity()).startHandLoop();

                this.dismiss();
                break;
            //点击反馈
            case R.id.iv_feed_back:
                // This dialog is dismissed first, then the feedback dialog is shown on the same
                // fragment manager under the tag "feedback".
                this.dismiss();
                PayFeedbackDialog payFeedbackDialog = new PayFeedbackDialog();
                payFeedbackDialog.show(getFragmentManager(), "feedback");
                break;
            //点击关闭
            case R.id.iv_close:

                this.dismiss();
                break;

        }
    }
}
