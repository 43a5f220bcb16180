/*
 * Drives the bottom action bar of an order-detail screen. setOrders stores the order and courier
 * ids, fills the courier row, and maps the order status to the labels and visibility of the left
 * and right buttons and the rating row. Clicks are passed to the two listener interfaces with the
 * status and current button label, open the comment or courier screens, or send a remind request
 * through NetApi. In STATE_YOUXIAN a countdown shows a tip popup once through the main handler.
 * The host should call onDestroy to cancel the timer and any pending popup.
 */
package com.selveno.fastdoor.orderwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.selveno.common.utils.DipUtils;
import com.selveno.common.utils.TimeUtils;
import com.selveno.common.utils.Tips;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.base.BaseResponse;
import com.selveno.fastdoor.iteration.activity.CommentAlreadyActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.OrderDetailv20Response;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;
import com.selveno.fastdoor.module.knighthome.KnightHomeActivity;
import com.selveno.fastdoor.views.MyRatingBar;
import com.selveno.fastdoor.views.bubble.BubblePopupWindow;

public class OrderDetailPayLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Status values compared with order.sta; in updateText, STATE_TOBEPAY and STATE_YOUXIAN only
     * relabel the buttons and do not change their visibility.
     */
    public static final int STATE_TOBEPAY = 0;
    public static final int STATE_YOUXIAN = 1;

    public static final int STATUS_DELIVERY = 2;//待配送
    public static final int STATUS_DELIVERYED = 3;//待完成
    public static final int STATUS_FINISH_TIP = 4;//已完成加小费
    public static final int STATUS_FINISH_NOTIP = 6;//已完成
    public static final int STATE_CANCEL = 7;
    public static final int STATUS_RECEIVING = 15;//接单中

    private TextView mTvRight,mTvLeft,mTvRemind,mTvName;
    private ImageView mImgHead,mImgPhone,mImgChat,mImgArrow;
    private MyRatingBar mRatingBar;
    private RelativeLayout mRlComment;
    private LinearLayout mLlRatingbar;

    /**
     * Status and comment status from the last setOrders; updateText, refreshRemindButton and the
     * click callbacks read them.
     */
    private int orderState;
    private int cmtStatus;
    /**
     * order_id is sent with the remind request and the comment screen intent; courier_id goes to
     * the courier home screen.
     */
    private String order_id;
    private int courier_id;

    OnPositiveClickedListener onPositiveClickedListener;
    OnNegativeClickedListener onNegativeClickedListener;


    private BubblePopupWindow popWindow;
    private CountDownTimer mShowAddTipsTimer;
    /**
     * Cleared once the timer has shown the popup and never set back, so the timer shows it at most
     * once per view instance.
     */
    private boolean isShowAddTips = true;
    /**
     * Kept as a field so onDestroy can remove this same instance from the main handler; it is only
     * posted after showPopWindow has created popWindow.
     */
    private final Runnable mShowPopRunnable = () -> popWindow.show(mTvRight, Gravity.TOP, 260);

    public OrderDetailPayLayout(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_pay, this);

        initView();
    }

    public OrderDetailPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_order_detaile_pay, this);

        initView();
    }

    private void initView() {
        mTvRight = (TextView) findViewById(R.id.tv_pay);
        mTvLeft = (TextView) findViewById(R.id.tv_cancel);
        mTvRemind = (TextView) findViewById(R.id.tv_remind);
        mLlRatingbar = (LinearLayout)findViewById(R.id.ll_ratingbar);
        mRatingBar = (MyRatingBar) findViewById(R.id.ratingBar);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mImgHead = (ImageView)findViewById(R.id.img_head);
        mTvName  = (TextView)findViewById(R.id.tv_knight_name);
        mImgPhone = (ImageView)findViewById(R.id.img_phone);
        mImgChat = (ImageView)findViewById(R.id.img_chat);
        mImgArrow = (ImageView) findViewById(R.id.img_arrow);
        mTvRight.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
        mTvRemind.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
    }

    public void setOnPositiveClickedListener(OnPositiveClickedListener onPositiveClickedListener) {
        this.onPositiveClickedListener = onPositiveClickedListener;
    }
    public void setOnNegativeClickedListener(OnNegativeClickedListener onNegativeClickedListener) {
        this.onNegativeClickedListener = onNegativeClickedListener;
    }
    /**
     * order must be non-null because its fields are read directly. setOrderState updates cmtStatus
     * before updateText uses it, and the timer is set last.
     */
    public void setOrders(final OrderDetailv20Response.DataEntity.OrderDetail order) {
        this.order_id = order.oid;
        this.courier_id = order.cid;

        setKnightHeadAndName(order.cavatar, order.coname, order.comob, order.cid);
        setOrderState(order.sta,order.comment);
        setOrderComment(order.comment);

        setCountdownTimer(order.sta, order.ctime);
    }

    /**
     * Only STATE_YOUXIAN runs the countdown; any other status cancels an existing one, so a status
     * change stops the popup schedule.
     */
    private void setCountdownTimer(int orderState, String ctime) {
        if (orderState == STATE_YOUXIAN) {
            startTimer(ctime);
        } else stopTimer();
    }

    private void startTimer(String ctime) {
        // A running timer is kept, so repeated setOrders calls in STATE_YOUXIAN do not restart the
        // countdown.
        if(mShowAddTipsTimer == null){
            // counts down to five minutes after the order's creation time
            final long countDownTime = TimeUtils.string2Millis(ctime,"yyyy-MM-dd HH:mm:ss")
                    + 1000 * 60 * 5 - System.currentTimeMillis();
            // More than five minutes after creation the span is negative and no timer starts; an
            // order created two minutes ago gives 180000 ms.
            if (countDownTime < 0)return;
            mShowAddTipsTimer = new CountDownTimer(countDownTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Fires on the first tick with less than countDownTime minus 30 s left, about
                    // 30 s after start: with 180000 ms, once the remaining time drops under
                    // 150000.
                    if(isShowAddTips && millisUntilFinished < countDownTime - 30000){
                        showPopWindow();
                        isShowAddTips = false;
                    }
                }

                public void onFinish() {
                }
            }.start();

        }
    }

    /**
     * Nulling the field lets a later STATE_YOUXIAN call build a fresh timer.
     */
    private void stopTimer() {
        if(mShowAddTipsTimer != null){
            mShowAddTipsTimer.cancel();
            mShowAddTipsTimer = null;
        }
    }

    /**
     * Avatar and name must both be non-empty, or the whole courier row is hidden. A phone number
     * shows the call icon and hides the arrow; without one only the call icon is hidden. The chat
     * click is bound only for a positive courier id.
     */
    private void setKnightHeadAndName(String cavatar, final String coname, final String mob, final int courier_id) {
        if (TextUtils.isEmpty(cavatar) || TextUtils.isEmpty(coname)) {
            mRlComment.setVisibility(GONE);
        } else {
            mRlComment.setVisibility(VISIBLE);
            Glider.loadCircle(mImgHead,cavatar,R.drawable.head_men);
            mTvName.setText(coname);
            if (!TextUtils.isEmpty(mob)) {
                mImgPhone.setVisibility(VISIBLE);
                mImgArrow.setVisibility(GONE);

                mImgPhone.setOnClickListener(v -> FdUtils.call(getContext(), mob));
            } else mImgPhone.setVisibility(GONE);

            if(courier_id > 0){
                mImgChat.setOnClickListener(v ->  {
                    FdUtils.chat(getContext(), courier_id+"", coname);
                });
            }
        }
    }

    /**
     * cmtStatus keeps its previous value when comment is null.
     */
    private void setOrderState(int orderState_, OrderDetailv20Response.DataEntity.OrderDetail.Comment comment) {
        if (comment != null) {
            cmtStatus = comment.status;
        }
        orderState = orderState_;
        updateText();
    }

    /**
     * Status 1 shows the score and makes the rating row open the comment screen; 0 and 2 hide the
     * row; other values and a null comment leave it as it was.
     */
    private void setOrderComment(final OrderDetailv20Response.DataEntity.OrderDetail.Comment comment) {
        if (comment == null) return;

        if (comment.status == 0) {
            mLlRatingbar.setVisibility(GONE);
        } else {
            if (1 == comment.status) {
                mLlRatingbar.setVisibility(VISIBLE);
                mRatingBar.setRating(comment.score);
                mLlRatingbar.setOnClickListener(this);
            } else if (2 == comment.status) {
                mLlRatingbar.setVisibility(GONE);
            }
        }
    }

    /**
     * Pending payment shows pay and cancel. STATE_YOUXIAN, STATUS_DELIVERY and STATUS_DELIVERYED
     * pair the tip button with cancel or finish. STATUS_RECEIVING shows only the tip button,
     * cancelled hides both, and the two finished states show only a comment button when cmtStatus
     * is 2. Other values leave the buttons as they were.
     */
    private void updateText() {
        if (orderState == STATE_TOBEPAY) {
            mTvRight.setText("支付");
            mTvLeft.setText("取消订单");
        } else if (orderState == STATE_YOUXIAN) {
            mTvRight.setText("加小费");
            mTvLeft.setText("取消订单");
        } else if (orderState == STATE_CANCEL) {
            mTvRight.setVisibility(GONE);
            mTvLeft.setVisibility(GONE);
        } else if (orderState == STATUS_FINISH_TIP || orderState == STATUS_FINISH_NOTIP) {
            mTvLeft.setVisibility(GONE);
            if (cmtStatus==2){
                mTvRight.setVisibility(VISIBLE);
                mTvRight.setText("评价");
                mTvRight.setTextColor(Color.parseColor("#fefefe"));
                mTvRight.setBackgroundResource(R.drawable.bg_btn_pressed);
            }else{
                mTvRight.setVisibility(GONE);
            }
        } else {
            if (orderState == STATUS_DELIVERY) {
                mTvLeft.setVisibility(VISIBLE);
                mTvLeft.setText("取消订单");
                mTvRight.setVisibility(VISIBLE);
                mTvRight.setText("加小费");
            } else if (orderState == STATUS_RECEIVING) {
                mTvLeft.setVisibility(GONE);
                mTvRight.setVisibility(VISIBLE);
                mTvRight.setText("加小费");
            } else  if (orderState == STATUS_DELIVERYED) {
                mTvLeft.setVisibility(VISIBLE);
                mTvLeft.setText("完成");
                mTvRight.setVisibility(VISIBLE);
                mTvRight.setText("加小费");
            }
        }
        // Must run after the labels are set, because the icons are chosen by reading the label
        // text back.
        setButtonLeftDrawable();
    }

    /**
     * Matches the exact label strings set in updateText, so a label changed there needs the same
     * change here; unmatched text keeps the previous icon.
     */
    private void setButtonLeftDrawable() {
        if ("取消订单".equals(mTvLeft.getText().toString())) {
            setButtonDrawble(mTvLeft, R.drawable.icon_btn_cancel);
        } else if ("完成".equals(mTvLeft.getText().toString())) {
            setButtonDrawble(mTvLeft, R.drawable.icon_btn_complete);
        }

        if ("支付".equals(mTvRight.getText().toString())) {
            setButtonDrawble(mTvRight, R.drawable.icon_btn_pays);
        } else if ("加小费".equals(mTvRight.getText().toString())) {
            setButtonDrawble(mTvRight, R.drawable.icon_btn_tip);
        } else if ("评价".equals(mTvRight.getText().toString())) {
            setButtonDrawble(mTvRight, R.drawable.icon_comment);
        }

    }

    private void setButtonDrawble(TextView tv , int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableId, null);
        if (drawable != null) {
            // setCompoundDrawables needs explicit bounds, so the icon is sized to 15 dp square and
            // placed at the start of the text.
            drawable.setBounds(0, 0, DipUtils.dip2px(getContext(), 15), DipUtils.dip2px(getContext(), 15));
            tv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void showPopWindow() {
        // The popup only appears while the right button shows the tip label; a null button skips
        // this check.
        if(mTvRight != null && !"加小费".equals(mTvRight.getText().toString())) return;

        // The popup is built once and reused; if it is already showing it is dismissed and then
        // shown again.
        if(popWindow == null){
            popWindow = new BubblePopupWindow(getContext());
            View popview = View.inflate(getContext(), R.layout.layout_popup_view, null);
            TextView tv = (TextView) popview.findViewById(R.id.tvContent);
            tv.setText("增加小费有助于骑士接单");
            tv.setTextSize(14);
            tv.setOnClickListener(this);
            popWindow.setBubbleView(popview);
            popWindow.setDisplyTime(30 * 1000);
        } else if(popWindow.isShowing()){
            popWindow.dismiss();
        }
        // Shown 300 ms later through the main handler rather than at once; onDestroy removes this
        // pending post.
        FdCommon.getMainHandler().postDelayed(mShowPopRunnable, 300);
    }

    public void dismissPopWindow() {
        if (popWindow !=null && popWindow .isShowing()) popWindow .dismiss();
    }

    /**
     * Along with orderState the listeners get the current label, which is how they tell pay, tip
     * and comment apart on the right and finish from cancel on the left.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay) {
            if (onPositiveClickedListener != null) {
                onPositiveClickedListener.onPositiveClick(orderState,mTvRight.getText().toString());
            }
            dismissPopWindow();
        } else if (v.getId() == R.id.tv_cancel) {
            if (onNegativeClickedListener != null) {
                onNegativeClickedListener.onNegativeClick(orderState,mTvLeft.getText().toString());
            }
        }else if (v.getId() == R.id.ll_ratingbar) {
            startCommentOkActivity();
        }else if (v.getId() == R.id.rl_comment) {
            startCommentHomeActivity();
        }else if (v.getId() == R.id.tvContent) {
            dismissPopWindow();
        }else if (v.getId() == R.id.tv_remind) {
            remindKnight();
        }
    }

    /**
     * Sends the remind request for the stored order_id and shows a short toast when it succeeds.
     */
    private void remindKnight() {
        NetApi.remindKnight(order_id, new BaseFDHandler<BaseResponse>(getContext()) {
            @Override
            protected void onSuccess(BaseResponse response, String responseJson) {
                Tips.tipShort("快递小哥已经收到了你的提醒，不要着急哦");
            }
        });
    }

    /**
     * A cancelled order leaves the remind button unchanged; otherwise flag 1 shows it and any
     * other value hides it, using the status stored by the last setOrders.
     */
    public void refreshRemindButton(int remindFlag){
        if (mTvRemind != null && orderState != STATE_CANCEL )
            if (remindFlag == 1) {
                mTvRemind.setVisibility(VISIBLE);
            } else {
                mTvRemind.setVisibility(GONE);
            }
    }

    public interface OnPositiveClickedListener {
        void onPositiveClick(int orderState,String status);
    }

    public interface OnNegativeClickedListener {
        void onNegativeClick(int orderState,String status);
    }

    private void startCommentOkActivity() {
        Intent intent = new Intent(getContext(), CommentAlreadyActivity.class);
        intent.putExtra("order_id", order_id);
        getContext().startActivity(intent);
    }

    /**
     * Passes courier_id as an int extra, with isKnight false, to the courier home screen.
     */
    private void startCommentHomeActivity() {
        Intent intent = new Intent(getContext(), KnightHomeActivity.class);
        intent.putExtra("courier_id", courier_id);
        intent.putExtra("isKnight", false);
        getContext().startActivity(intent);
    }

    /**
     * Removes the pending popup post, closes the popup and cancels the timer, so none of them
     * touch the view after the host ends.
     */
    public void onDestroy() {
        FdCommon.getMainHandler().removeCallbacks(mShowPopRunnable);
        dismissPopWindow();
        if(mShowAddTipsTimer != null){
            mShowAddTipsTimer.cancel();
            mShowAddTipsTimer = null;
        }
    }

    public void activated(Activity activity) {

    }
}
