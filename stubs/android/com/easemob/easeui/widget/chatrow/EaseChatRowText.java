/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): the row of a text message.
 * The text goes into the view of the app's id "tv_chatcontent" when a subclass's layout has one,
 * else into a text view of its own; other kinds of message show their kind, e.g. "[IMAGE]".
 */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;

public class EaseChatRowText extends EaseChatRow {

    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        addContentView();
    }

    @Override
    protected void onFindViewById() {
        if (contentView == null) {
            int id = EaseCommonUtils.getIdByName(context, "tv_chatcontent");
            contentView = id == 0 ? null : (TextView) findViewById(id);
        }
        if (contentView == null) {
            // The subclass's layout has no text view: the text goes under it.
            addContentView();
        }
        if (bubbleLayout == null) {
            bubbleLayout = contentView;
        }
    }

    private void addContentView() {
        contentView = new TextView(context);
        contentView.setPadding(24, 16, 24, 16);
        contentView.setBackgroundColor(message.direct == EMMessage.Direct.SEND ? 0xFFD8F3DC : 0xFFEEEEEE);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        CharSequence text = message.getBody() instanceof TextMessageBody
                ? EaseSmileUtils.getSmiledText(context, ((TextMessageBody) message.getBody()).getMessage())
                : "[" + message.getType() + "]";
        contentView.setText(text, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onBubbleClick() {
        // A plain text message does nothing when tapped.
    }
}
