/*
 * Lists the chat conversations of the messages tab and opens a chat on a tap. refresh rebuilds two
 * parallel lists, userNames and conversations, from the chat SDK. The pinned names from
 * permanentList come first in their given order, then every other conversation that has a last
 * message, newest first. The adapter reads both lists at the same position. The fragment gets chat
 * events only between onResume and onPause and refreshes on the UI thread for each one; refresh
 * does nothing until onCreateView has made the adapter.
 */
package com.selveno.fastdoor.iteration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selveno.common.utils.TimeUtils;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.FdChatActivity;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.imageglider.Glider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat conversations of the messages tab: the pinned ones (customer service) first, then the
 * others, newest first. A tap opens the chat.
 */
public class MessagesFragment extends Fragment implements AdapterView.OnItemClickListener, EMEventListener {

    /**
     * Names set through setPermanentConversations. They keep their order and are listed first,
     * whether or not they have messages.
     */
    private final List<String> permanentList = new ArrayList<>();
    /**
     * Rows: user names in display order, each with its conversation (null for a pinned one that
     * has no messages yet).
     */
    private final List<String> userNames = new ArrayList<>();
    /**
     * Runs parallel to userNames: index i in both lists is the same row.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private View tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        ListView listView = view.findViewById(R.id.lv_conversation);
        tvEmpty = view.findViewById(R.id.tv_empty);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so events only refresh a list that is on
        // screen. The refresh here also picks up changes made while paused.
        EMChatManager.getInstance().registerEventListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Conversations always listed first, even without messages; null when logged out.
     */
    public void setPermanentConversations(List<String> usernames) {
        permanentList.clear();
        if (usernames != null) {
            permanentList.addAll(usernames);
        }
        // Refreshes at once. Before onCreateView has run, refresh returns early, and the next
        // onResume applies the list.
        refresh();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Events can arrive off the main thread, so the rebuild is posted to the UI thread. A
        // fragment with no activity skips it.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        userNames.clear();
        conversations.clear();
        List<EMConversation> others = new ArrayList<>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Pinned names are skipped here so each one appears only once. Conversations with no
            // messages are dropped, which also keeps null last messages out of the sort below.
            if (!permanentList.contains(conversation.getUserName()) && conversation.getLastMessage() != null) {
                others.add(conversation);
            }
        }
        Collections.sort(others, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // Comparing c2 before c1 sorts newest first: a message at 2000 ms is listed above
                // one at 1000 ms.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        for (String username : permanentList) {
            userNames.add(username);
            // The lookup returns null for a pinned name that has no conversation yet, and the row
            // code handles a null conversation.
            conversations.add(EMChatManager.getInstance().getAllConversations().get(username));
        }
        for (EMConversation conversation : others) {
            userNames.add(conversation.getUserName());
            conversations.add(conversation);
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when there are no pinned names and no other conversations.
        tvEmpty.setVisibility(userNames.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String username = userNames.get(position);
        EMConversation conversation = conversations.get(position);
        EMMessage lastMessage = conversation == null ? null : conversation.getLastMessage();
        // A row with no messages, or whose last message is one-to-one, opens a direct chat.
        // Otherwise the chat type of the last message decides how the chat opens.
        if (lastMessage == null || lastMessage.getChatType() == EMMessage.ChatType.Chat) {
            FdUtils.chat(getActivity(), username, getNick(username));
            return;
        }
        // 群聊、聊天室：以会话的聊天类型和群 id 打开
        Intent intent = new Intent(getActivity(), FdChatActivity.class);
        // The last message's chat type, converted by FdUtils, tells the chat screen how to treat
        // userId.
        intent.putExtra("chatType", FdUtils.getChatTypeValue(lastMessage.getChatType()));
        intent.putExtra("userId", username);
        startActivity(intent);
    }

    /** The group's name, else the user's nick, else the id. */
    private static String getNick(String username) {
        // A group with this id takes priority over a user nick.
        EMGroup group = EMGroupManager.getInstance().getGroup(username);
        if (group != null) {
            return group.getGroupName();
        }
        User user = UserUtils.getUserInfo(username);
        // An empty nick falls back to the raw id.
        return TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
    }

    /**
     * Turns a message into the one-line preview for its row. A text message gives its text, the
     * media types give a bracketed tag, and any other type gives an empty string.
     */
    private static String getDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                return "[位置]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userNames.size();
        }

        @Override
        public String getItem(int position) {
            return userNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, because the rows are rebuilt in full on each refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row view when the list offers one. Every field is set below, so no old
            // value is left over from a previous row.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.adapter_conversation, null);
            }
            String username = getItem(position);
            EMConversation conversation = conversations.get(position);
            EMMessage lastMessage = conversation == null ? null : conversation.getLastMessage();
            // A pinned name without a conversation shows no preview, no time and no unread badge.
            int unread = conversation == null ? 0 : conversation.getUnreadMsgCount();

            Glider.loadCircleHead((ImageView) convertView.findViewById(R.id.iv_avatar), UserUtils.getUserInfo(username).getAvatar());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getNick(username));
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(lastMessage == null ? "" : getDigest(lastMessage));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    lastMessage == null ? "" : TimeUtils.millis2String(lastMessage.getMsgTime(), "MM-dd HH:mm"));
            TextView tvUnread = convertView.findViewById(R.id.tv_unread);
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The badge is hidden when nothing is unread, but it still receives the count.
            tvUnread.setText(String.valueOf(unread));
            return convertView;
        }
    }
}
