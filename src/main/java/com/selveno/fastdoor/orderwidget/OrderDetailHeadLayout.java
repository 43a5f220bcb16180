/*
 * Renders an order's status header: a status image, a title, an optional tappable notice and a
 * countdown timer. setCurrentStatus stores the status and calls refreshViewStatus, which clears
 * the timer text, cancels any countdown and picks the title and image for that status. For
 * STATUS_PREFERENCE it measures five minutes from the creation time given to setCTime. While time
 * remains it runs a CountDownTimer and a rotation animation, and when the countdown ends it
 * redraws and tells OnOrderStateChangedListener to refresh. So setCTime must come before
 * setCurrentStatus, and onDestroy should be called so no countdown outlives the host.
 */
package com.selveno.fastdoor.orderwidget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.common.utils.TimeUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.view.SpannableTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OrderDetailHeadLayout
        extends LinearLayout
        implements SpannableTextView.OnSpannableStringClicked {

    public static final int STATUS_TOBEPAID = 0;//待支付
    public static final int STATUS_PREFERENCE = 1;//接单中，超时后优先派单
    public static final int STATUS_DELIVERY = 2;//正在前往取货
    public static final int STATUS_DELIVERYED = 3;//订单配送中
    public static final int STATUS_FINISH_TIP = 4;//结束订单有小费
    public static final int STATUS_FINISH_NOTIP = 6;//结束订单无小费
    /**
     * Shown with the same title and image as STATUS_DELIVERY.
     */
    public static final int STATUS_RECEIVING = 15;
    public static final int STATUS_CANCEL = 7;//取消订单

    private RelativeLayout mRlHeadBackground;
    private TextView mTvTimer;
    private ImageView mImgStatus;
    private TextView mTvOrderTitle;
    private SpannableTextView mTvOrderDesc;

    /**
     * -1 means no status has been set yet; refreshViewStatus does nothing until a non-negative
     * status is set.
     */
    private int currentStatus = -1;
    /**
     * Creation time string, parsed with the pattern yyyy-MM-dd HH:mm:ss only when the status is
     * STATUS_PREFERENCE.
     */
    private String cTime;

    private CountDownTimer mCountTimer;
    /**
     * Wait length in milliseconds: 300000 ms is five minutes, counted from cTime.
     */
    public static final long COUNTTIMES = 300000;
    /**
     * Ticks once a second, so the mm:ss text updates once a second.
     */
    private int countDownInterval = 1000;

    private Context context;

    public OrderDetailHeadLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and finds the views; the one-argument constructor
     * stores only the context.
     */
    public OrderDetailHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_head, this);
        initView();
    }

    private void initView() {
        mRlHeadBackground = (RelativeLayout) findViewById(R.id.rl_head_bg);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);
        mImgStatus = (ImageView) findViewById(R.id.img_status);
        mTvOrderTitle = (TextView) findViewById(R.id.tv_order_status_title);
        mTvOrderDesc = (SpannableTextView) findViewById(R.id.tv_order_status_desc);
    }

    private OnOrderStateChangedListener orderStateChangedListener;

    public void setOrderStateChangedListener(OnOrderStateChangedListener listener){
        this.orderStateChangedListener = listener;
    }

    public interface OnOrderStateChangedListener{
        /**
         * Called with true when a countdown finishes, after the header has already been redrawn.
         */
        void onRefreshOrderState(boolean isRefresh);
    }

    private OnShowAddTipsListener onShowAddTipsListener;

    public void setOnShowAddTipsListener(OnShowAddTipsListener listener){
        this.onShowAddTipsListener = listener;
    }

    public interface OnShowAddTipsListener{
        void onShow();
    }

    /* 设置订单状态 */
    public void setCurrentStatus(int status) {
        this.currentStatus = status;

        refreshViewStatus();
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    private void setImgStatus(int imgResId) {
        mImgStatus.setImageResource(imgResId);
    }

    private void setOrderTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvOrderTitle.setVisibility(View.VISIBLE);
            mTvOrderTitle.setText(title);
        } else {
            mTvOrderTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The parentheses are passed to SpannableTextView as span delimiters, together with the
     * qf_blue colour and this view as the click callback. An empty notice hides the view.
     */
    public void setNotice(String notice) {

        if (!TextUtils.isEmpty(notice)) {
            mTvOrderDesc.setVisibility(View.VISIBLE);

            mTvOrderDesc.setSpanSymbolStart("(")
                    .setSpanSymbolEnd(")")
                    .setSpanColor(getResources().getColor(R.color.qf_blue))
                    .setContent(notice)
                    .setOnSpannableStringClicked(this)
                    .start();

        } else {
            mTvOrderDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSpanStrClicked(int position, String content) {

        String phone = content;

        if (!TextUtils.isEmpty(phone)){
            FdUtils.call(context, phone);
        }
    }

    public void setHeadBgScaleY(float y) {
        if (mRlHeadBackground != null) {
            mRlHeadBackground.setScaleY(y);
        }
    }

    /**
     * The alpha goes to the background drawable, so it runs from 0 (transparent) to 255 (opaque)
     * and the child views keep their own opacity.
     */
    public void setHeadBgAlpha(int alpha) {
        if (mRlHeadBackground != null) {
            mRlHeadBackground.getBackground().setAlpha(alpha);
        }
    }

    private void setTimerText(String time) {
        if (!TextUtils.isEmpty(time)) {
            mTvTimer.setVisibility(View.VISIBLE);
            mTvTimer.setText(time);
        } else {
            mTvTimer.setVisibility(View.GONE);
        }
    }

    /**
     * A negative duration is ignored and leaves any running countdown alone. Any earlier timer is
     * cancelled first, so only one countdown ticks at a time.
     */
    public void setAndRefreshTimer(long millisInFuture) {
        if (millisInFuture < 0) {
            return;
        }

        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }

        mCountTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into minutes and seconds. Example: 179500 ms
                // gives 179500/60000 = 2 and 179500/1000 % 60 = 59, shown as 02:59.
                String time = String.format(Locale.US, "%02d:%02d",
                        millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60);
                setTimerText(time);
            }

            @Override
            public void onFinish() {
                // An empty string makes setTimerText hide the timer view.
                setTimerText("");
                stopAnim();

                // If the status is still STATUS_PREFERENCE, the remaining time has normally run
                // out by now, so the redraw shows the priority-dispatch state instead of starting
                // a new countdown.
                refreshViewStatus();

                if (orderStateChangedListener != null) {
                    orderStateChangedListener.onRefreshOrderState(true);
                }
            }
        }.start();

    }

    private void refreshViewStatus() {

        if (currentStatus < 0) {
            return;
        }

        // Every redraw starts with no timer text and no running countdown; only the
        // STATUS_PREFERENCE branch may start a new one. cancel() leaves mCountTimer non-null, and
        // setAndRefreshTimer cancels it again before replacing it.
        setTimerText("");

        if (mCountTimer != null) {
            mCountTimer.cancel();
        }

        switch (currentStatus) {
            case STATUS_TOBEPAID://待支付
                stopAnim();
                setStatusToBePaid();
                break;

            // stopAnim is not called here, because setStatusReceiving keeps or stops the rotation
            // itself depending on the remaining time.
            case STATUS_PREFERENCE://系统或骑手接单中
                setStatusReceiving();
                break;

            case STATUS_CANCEL://订单已取消 7
                stopAnim();
                setOrderTitle("订单已取消");
                setImgStatus(getImageRes(4));
                break;

            case STATUS_DELIVERY:
            case STATUS_RECEIVING:
                stopAnim();
                setOrderTitle("正在前往取货");
                setImgStatus(getImageRes(3));
                break;

            case STATUS_DELIVERYED://订单配送中 3
                stopAnim();
                setOrderTitle("订单配送中");
                setImgStatus(getImageRes(3));
                break;

            case STATUS_FINISH_TIP:
            case STATUS_FINISH_NOTIP://订单已完成 6
                stopAnim();
                setOrderTitle("订单已完成");
                setImgStatus(getImageRes(5));
                break;

            // Unlisted codes such as 5 leave the title and image as they were, with the timer
            // already cleared.
            default:
                break;
        }
    }

    //待支付
    private void setStatusToBePaid() {
        setImgStatus(getImageRes(0));
        setOrderTitle("订单未支付");
    }

    //接单中
    private void setStatusReceiving() {
        // Example: an order created 2 minutes ago has 120000 ms elapsed, so 300000 - 120000 =
        // 180000 ms remain and a three-minute countdown starts. An order created 6 minutes ago
        // gives a negative value and takes the else branch.
        long cTimeInLong = TimeUtils.string2Millis(cTime, "yyyy-MM-dd HH:mm:ss");
        long endReceiveTime = cTimeInLong + COUNTTIMES - System.currentTimeMillis();//剩余接单时间

        if (endReceiveTime > 0) {
            setAndRefreshTimer(endReceiveTime);
            setImgStatus(getImageRes(2));
            setRotateAnimation(mImgStatus);
            setOrderTitle("等待骑士接单");
            setNotice("骑士接单中，等待超过5分钟，将由客服为您优先派单");
        } else {
            stopAnim();
            // STATUS_PREFERENCE equals 1, which getImageRes maps to the preference drawable.
            setImgStatus(getImageRes(STATUS_PREFERENCE));
            setOrderTitle("正在优先派单");//派单
        }
    }

    /**
     * Keys 0 to 5 are image slots, not status codes; any other key falls back to the paid
     * drawable.
     */
    private int getImageRes(int status) {

        Map<Integer, Integer> resMap = new HashMap<>();

        resMap.put(0, R.drawable.img_order_detail_paid);
        resMap.put(1, R.drawable.img_order_detail_preference);
        resMap.put(2, R.drawable.img_order_detail_receiving);
        resMap.put(3, R.drawable.img_order_detail_paidan);
        resMap.put(4, R.drawable.img_order_detail_cancel);
        resMap.put(5, R.drawable.img_order_detail_done);

        return resMap.get(status) != null ? resMap.get(status) : R.drawable.img_order_detail_paid;
    }

    private void setRotateAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // The animation starts only when the view has none attached, so repeated redraws in
        // STATUS_PREFERENCE do not restart the spin. stopAnim clears it, so a later call can start
        // it again.
        if (animation != null && view.getAnimation() == null) {
            view.startAnimation(animation);
        }
    }

    private void stopAnim() {
        mImgStatus.clearAnimation();
    }

    /**
     * Cancels and drops the countdown so that no onTick or onFinish runs after the host goes away.
     */
    public void onDestroy() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }
}
