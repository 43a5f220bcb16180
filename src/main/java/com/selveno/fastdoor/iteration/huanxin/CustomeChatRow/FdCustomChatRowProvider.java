/*
 * Maps EaseUI messages onto this app's custom chat rows using the ext type that
 * FdHxUtil.getCustomMsgExtType returns. getCustomChatRowType combines that ext type with the
 * message direction to give a view-type number for the list adapter. getCustomChatRow builds the
 * matching row class for the same ext type, so the two switches must list the same cases. The
 * context given at construction is passed to every row this provider creates.
 */
package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.selveno.fastdoor.iteration.util.FdHxUtil;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * function : a providor to tell chatting activity ,
 * which custom rows will show in MessageList ,
 * when need custom a new chat row ,
 * you should add a type constant and then custom it's view at the function
 * getCustomChatRowType() and getCustomChatRow()  ,
 * then edit FdHxUtil you can match the entrance of chatrow
 */
public class FdCustomChatRowProvider implements EaseCustomChatRowProvider {
    /**
     * Returned for any ext type not handled in getCustomChatRowType; for those same messages
     * getCustomChatRow returns null.
     */
    private static final int CHAT_ROW_TYPE_NOT_CUSTOM               = 0;
    /**
     * Each custom ext type gets a distinct receive/send pair of numbers, so the adapter can
     * recycle received and sent rows separately, since the two directions of one type can inflate
     * different layouts.
     */
    private static final int CHAT_ROW_TYPE_TEXT_RECEIVE             = 9;
    private static final int CHAT_ROW_TYPE_TEXT_SEND                = 10;
    private static final int CHAT_ROW_TYPE_ORDER_RECEIVE            = 1;
    private static final int CHAT_ROW_TYPE_ORDER_SEND               = 2;
    private static final int CHAT_ROW_TYPE_REWARD_RECEIVE           = 3;
    private static final int CHAT_ROW_TYPE_REWARD_SEND              = 4;
    private static final int CHAT_ROW_TYPE_RESUME_RECEIVE           = 5;
    private static final int CHAT_ROW_TYPE_RESUME_SEND              = 6;
    private static final int CHAT_ROW_TYPE_COMMENT_RECEIVE          = 7; // 评价接收
    private static final int CHAT_ROW_TYPE_COMMENT_SEND             = 8; // 评价发送
    /**
     * Matches the ten custom type numbers 1 through 10 above; adding a new receive/send pair means
     * raising this count as well.
     */
    private static final int CUSTOM_CHAT_ROW_TYPE_COUNT             = 10;

    private Context context;

    public FdCustomChatRowProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        int type = 0;
        // For example, a received message with ext type 3 yields 7, and the same message sent
        // yields 8. Values such as 0 or -2 fall through to the default case.
        switch (FdHxUtil.getCustomMsgExtType(message)) {
            case -3: // text
                type = message.direct == EMMessage.Direct.RECEIVE ? CHAT_ROW_TYPE_TEXT_RECEIVE : CHAT_ROW_TYPE_TEXT_SEND;
                break;
            case -1: // order
                type = message.direct == EMMessage.Direct.RECEIVE ? CHAT_ROW_TYPE_ORDER_RECEIVE : CHAT_ROW_TYPE_ORDER_SEND;
                break;
            case 1: // red packet
                type = message.direct == EMMessage.Direct.RECEIVE ? CHAT_ROW_TYPE_REWARD_RECEIVE : CHAT_ROW_TYPE_REWARD_SEND;
                break;
            case 2: // resume
                type = message.direct == EMMessage.Direct.RECEIVE ? CHAT_ROW_TYPE_RESUME_RECEIVE : CHAT_ROW_TYPE_RESUME_SEND;
                break;
            case 3: // comment
                type = message.direct == EMMessage.Direct.RECEIVE ? CHAT_ROW_TYPE_COMMENT_RECEIVE : CHAT_ROW_TYPE_COMMENT_SEND;
                break;
            default: // not custom message
                type = CHAT_ROW_TYPE_NOT_CUSTOM;
                break;
        }
        return type;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow row = null;
        // The ext types here mirror getCustomChatRowType: -3 gives UrlSpanTextChatRow, -1 order, 1
        // reward, 2 resume and 3 comment. Direction is not checked here because each row class
        // chooses its own receive or send layout.
        switch (FdHxUtil.getCustomMsgExtType(message)) {
            case -3:
                row = new UrlSpanTextChatRow(context, message, position, adapter);
                break;
            case -1:
                row = new OrderChatRow(context, message, position, adapter);
                break;
            case 1:
                row = new RewardChatRow(context, message, position, adapter);
                break;
            case 2:
                row = new ResumeChatRow(context, message, position, adapter);
                break;
            case 3:
                row = new CommentChatRow(context, message, position, adapter);
                break;
        }
        return row;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        return CUSTOM_CHAT_ROW_TYPE_COUNT;
    }

}
