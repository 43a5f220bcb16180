/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): the messages of one
 * conversation in a list under a pull-to-refresh that shows 20 older messages at each pull. A
 * message gets the app's row when its row provider gives it a type above 0, else a text row.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {

    private static final int PAGE_SIZE = 20;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private String toChatUsername;
    private EaseCustomChatRowProvider customRowProvider;
    private MessageListItemClickListener itemClickListener;
    private int shownCount = PAGE_SIZE;

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    public EaseChatMessageList(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(listView);
        addView(swipeRefreshLayout);
        // A pull only widens the window over the messages the conversation already holds, whereas
        // the library loads up to 20 older messages from the local database on each pull.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            int before = adapter.getCount();
            shownCount += PAGE_SIZE;
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - before);
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    public void init(String toChatUsername, EaseCustomChatRowProvider customRowProvider,
                     MessageListItemClickListener itemClickListener) {
        this.toChatUsername = toChatUsername;
        this.customRowProvider = customRowProvider;
        this.itemClickListener = itemClickListener;
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /** Reloads the messages and shows the last one (any thread). */
    public void refreshSelectLast() {
        new Handler(Looper.getMainLooper()).post(() -> {
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() - 1);
        });
    }

    private class MessageAdapter extends BaseAdapter {

        private List<EMMessage> messages = new ArrayList<>();

        /** Takes the last shownCount messages of the conversation. */
        @Override
        public void notifyDataSetChanged() {
            if (toChatUsername != null) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
                conversation.markAllMessagesAsRead();
                List<EMMessage> all = conversation.getAllMessages();
                messages = all.subList(Math.max(0, all.size() - shownCount), all.size());
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The convertView argument is ignored, so every row is built anew on each call,
            // whereas the library's adapter reuses rows by their view type.
            EMMessage message = getItem(position);
            EaseChatRow row = null;
            if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
                row = customRowProvider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                row = new EaseChatRowText(getContext(), message, position, this);
            }
            row.setUpView(itemClickListener);
            return row;
        }
    }
}
