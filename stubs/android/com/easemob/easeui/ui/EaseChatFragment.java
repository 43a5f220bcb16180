/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served), in the form of the app's copy
 * of it: the chat screen, made of views created in code. From top to bottom: the title bar, a tip
 * line (app id tv_tip, hidden at first), the message list, the bar that offers to place an order
 * with the chat partner (rl_publish_order with tv_note_info and tv_publish_order), and the input
 * with its send button (et_sendmessage) and the extend items. Arguments: "chatType" (EaseConstant
 * CHATTYPE_*) and "userId" (the partner or group).
 */
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.EaseTitleBar;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment implements EMEventListener {

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EaseChatFragmentListener chatFragmentListener;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    public interface EaseChatFragmentListener {
        /** Sets the extension attributes of each message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** True when the app handled the tap; else the row handles it. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(context, v -> onBackPressed(), chatType == EaseConstant.CHATTYPE_SINGLE ? null : v -> {
            if (chatFragmentListener != null) {
                chatFragmentListener.onEnterToChatDetails();
            }
        });
        root.addView(titleBar);
        TextView tip = new TextView(context);
        tip.setId(EaseCommonUtils.getIdByName(context, "tv_tip"));
        tip.setVisibility(View.GONE);
        root.addView(tip);
        messageList = new EaseChatMessageList(context);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(createPublishOrderBar(context));
        inputMenu = new EaseChatInputMenu(context, this::sendTextMessage);
        root.addView(inputMenu);
        return root;
    }

    private View createPublishOrderBar(Context context) {
        RelativeLayout bar = new RelativeLayout(context);
        bar.setId(EaseCommonUtils.getIdByName(context, "rl_publish_order"));
        bar.setPadding(24, 8, 24, 8);
        TextView note = new TextView(context);
        note.setId(EaseCommonUtils.getIdByName(context, "tv_note_info"));
        RelativeLayout.LayoutParams noteParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        noteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        noteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(note, noteParams);
        TextView publish = new TextView(context);
        publish.setId(EaseCommonUtils.getIdByName(context, "tv_publish_order"));
        publish.setText("下单");
        publish.setPadding(24, 8, 24, 8);
        RelativeLayout.LayoutParams publishParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        publishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        publishParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(publish, publishParams);
        return bar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        extendMenuItemClickListener = (itemId, view) -> {
            if (chatFragmentListener != null) {
                chatFragmentListener.onExtendMenuItemClick(itemId, view);
            }
        };
        registerExtendMenuItem();
    }

    /** The stand-in has no built-in extend items (camera, album, map); subclasses add theirs. */
    protected void registerExtendMenuItem() {
    }

    protected void setUpView() {
        // Unlike the library's fragment, this stub does not join a chat room before it shows the
        // room's messages; the list is set up the same way for single, group and room chats.
        titleBar.setTitle(getChatTitle());
        EaseCustomChatRowProvider rowProvider = chatFragmentListener == null ? null
                : chatFragmentListener.onSetCustomChatRowProvider();
        messageList.init(toChatUsername, rowProvider, new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
        messageList.refreshSelectLast();
    }

    /** The partner's nick, or the group's name; else the id. */
    private String getChatTitle() {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            return user != null && user.getNick() != null ? user.getNick() : toChatUsername;
        }
        EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
        return group != null ? group.getGroupName() : toChatUsername;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this);
        EaseUI.getInstance().pushActivity(getActivity());
        messageList.refreshSelectLast();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
        EaseUI.getInstance().popActivity(getActivity());
    }

    /** Shows new messages of this conversation. */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                if (toChatUsername.equals(((EMMessage) event.getData()).getUserName())) {
                    messageList.refreshSelectLast();
                }
                break;
            case EventOfflineMessage:
                messageList.refreshSelectLast();
                break;
            default:
                break;
        }
    }

    /** Sends a text message to the partner or group, with the app's attributes. */
    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, null);
        messageList.refreshSelectLast();
    }

    /**
     * This only finishes the activity, whereas the library first lets the input menu close an open
     * emoji or extend panel and finishes only when none was open.
     */
    public void onBackPressed() {
        getActivity().finish();
    }
}
