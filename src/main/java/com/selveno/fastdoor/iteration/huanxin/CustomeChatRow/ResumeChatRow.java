/*
 * Shows a resume message in its own receive or send bubble layout. A tap opens the courier web
 * page for the message's sender, using the nickname and avatar that UserUtils holds for that
 * username.
 */
package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

/**
 * function : custom the view for message type of CHAT_ROW_TYPE_RESUME_RECEIVE
 */
public class ResumeChatRow extends EaseChatRowText {


    public ResumeChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ?
                R.layout.chat_resume_chat_row_receive : R.layout.chat_resume_chat_row_send, this);
    }

    @Override
    protected void onBubbleClick() {
        String username = message.getFrom();
        // two reserved accounts open no courier page
        if (!"100001".equals(username) && !"888888".equals(username)) {
            Logger.d("onAvatarClick username = " + username);
            // getNick and getAvatar are called directly on the result, so this path relies on
            // getUserInfo returning a user for every sender that reaches it.
            User user = UserUtils.getUserInfo(username);
            String nickName = user.getNick();
            String avator = user.getAvatar();
            FdUtils.startCourierWebPage(activity, username, nickName, avator, false);
        }
    }

}
