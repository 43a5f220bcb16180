package com.selveno.fastdoor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selveno.fastdoor.R;

/**
 * Payment progress of the cashier. With the argument isWaitting true it spins while the payment
 * status is polled; with false it shows the paid state, which stays up for getDuration() before the
 * cashier goes on to the order.
 */
public class PayProcessDialogFragment extends DialogFragment {

    private static final long COMPLETE_DURATION = 1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cashier closes it when polling ends.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_pay_process, container, false);
        ImageView ivProcess = view.findViewById(R.id.iv_process);
        TextView tvProcess = view.findViewById(R.id.tv_process);
        if (getArguments().getBoolean("isWaitting")) {
            ivProcess.setImageResource(R.drawable.img_order_detail_receiving);
            ivProcess.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate));
            tvProcess.setText("正在确认支付结果...");
        } else {
            ivProcess.setImageResource(R.drawable.duigou);
            tvProcess.setText("支付成功");
        }
        return view;
    }

    /**
     * How long the paid state is shown, in ms.
     */
    public long getDuration() {
        return COMPLETE_DURATION;
    }
}
