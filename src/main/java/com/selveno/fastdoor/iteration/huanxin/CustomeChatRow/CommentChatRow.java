/*
 * Renders a comment-type custom chat message in the same order bubble layouts that OrderChatRow
 * uses, with a comment icon in place of the order one. A bubble tap reads order_id from the
 * message's custom ext data and asks the server for that order's comment through
 * NetApi.getCommentOne. Depending on whether the returned comment has a sender, it then opens
 * either the already-commented screen or the write-a-comment screen.
 */
package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.CommentOneResponse;
import com.selveno.fastdoor.iteration.activity.CommentActivity;
import com.selveno.fastdoor.iteration.activity.CommentAlreadyActivity;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdHxUtil;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

import org.json.JSONException;

/**
 * function : custom the view for message type of CHAT_ROW_TYPE_COMMENT_RECEIVE
 */
public class CommentChatRow extends EaseChatRowText {


    private android.widget.ImageView ivIcon;
    private Context context;

    public CommentChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_order_chat_row_receive : R.layout.chat_order_chat_row_send, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        // onSetUpView dereferences ivIcon, so whichever order layout is inflated for the message
        // direction must contain iv_order_icon.
        ivIcon = (ImageView) findViewById(R.id.iv_order_icon);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ivIcon.setImageResource(R.drawable.chat_comment);
    }


    @Override
    protected void onBubbleClick() {
        try {
            // A missing order_id key or missing ext data is caught below, and the tap then does
            // nothing beyond printing the stack trace.
            String order_id = FdHxUtil.getCustomMsgExtData(message).getString("order_id");
            getCommentOne(order_id);

        } catch (JSONException | NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    private void getCommentOne(final String order_id) {
        NetApi.getCommentOne(order_id, new BaseFDHandler<CommentOneResponse>(context) {
            @Override
            protected void onSuccess(CommentOneResponse response, String responseJson) {
                // If any level of this response chain is null, no activity starts and nothing is
                // shown to the user.
                if (response != null && response.getData() != null && response.getData().getData() != null) {
                    // A non-null sender is taken to mean the comment already exists, so the
                    // read-only screen opens; otherwise the user is sent to write one. Both
                    // screens receive the same order_id extra.
                    if (response.getData().getData().getSender() != null){
                        Intent intent = new Intent(context, CommentAlreadyActivity.class)
                            .putExtra("order_id", order_id);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, CommentActivity.class)
                            .putExtra("order_id", order_id);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

}
