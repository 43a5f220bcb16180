package com.selveno.fastdoor.iteration.huanxin.CustomeChatRow;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;

/**
 * function : a text message whose web addresses can be tapped
 */
public class UrlSpanTextChatRow extends EaseChatRowText {

    public UrlSpanTextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Turns each web address of the text into a link that opens it.
        Linkify.addLinks(contentView, Linkify.WEB_URLS);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
