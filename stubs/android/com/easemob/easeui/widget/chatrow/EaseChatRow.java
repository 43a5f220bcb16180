/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): one message row. Above the
 * subclass's content it shows the sender (tap: the avatar click), the time and, for a message
 * being sent, its state. The bubble (the view of the app's id "bubble", else what the subclass
 * picks, else the row) forwards taps and long taps.
 */
package com.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatMessageList;

public abstract class EaseChatRow extends LinearLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected View bubbleLayout;
    private final TextView headerView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        setPadding(16, 8, 16, 8);
        setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
        headerView = new TextView(context);
        addView(headerView);
        onInflateView();
        int bubbleId = EaseCommonUtils.getIdByName(context, "bubble");
        bubbleLayout = bubbleId == 0 ? null : findViewById(bubbleId);
        onFindViewById();
        if (bubbleLayout == null) {
            bubbleLayout = this;
        }
    }

    /** Fills the row for its message; the list calls it once the row is made. */
    public void setUpView(final EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        String text = DateFormat.format("MM-dd HH:mm", message.getMsgTime()).toString();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            text = (user != null && user.getNick() != null ? user.getNick() : message.getFrom()) + "  " + text;
        } else if (message.status == EMMessage.Status.INPROGRESS) {
            text += "  发送中";
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    activity.runOnUiThread(() -> onUpdateView());
                }

                @Override
                public void onError(int code, String error) {
                    activity.runOnUiThread(() -> onUpdateView());
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else if (message.status == EMMessage.Status.FAIL) {
            text += "  发送失败";
        }
        headerView.setText(text);
        if (itemClickListener != null) {
            headerView.setOnClickListener(v -> itemClickListener.onUserAvatarClick(message.getFrom()));
        }
        bubbleLayout.setOnClickListener(v -> {
            if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                onBubbleClick();
            }
        });
        bubbleLayout.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onBubbleLongClick(message);
            }
            return true;
        });
        onSetUpView();
    }

    /** Adds the row's content views (into this row). */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** The message's send state changed. */
    protected abstract void onUpdateView();

    /** Shows the message in the content views. */
    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
