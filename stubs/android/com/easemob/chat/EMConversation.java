/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the messages with one user or group, kept
 * in memory in time order.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();
    private final String userName;
    private int unread;

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The user or group the conversation is with. */
    public String getUserName() {
        return userName;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Received messages not yet shown in the chat screen. */
    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** Adds the message in time order; false when a message with its id is already here. */
    synchronized boolean addMessage(EMMessage message) {
        int index = messages.size();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage m = messages.get(i);
            if (m.msgId.equals(message.msgId)) {
                return false;
            }
            if (m.msgTime > message.msgTime) {
                index = i;
            }
        }
        messages.add(index, message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unread++;
        }
        return true;
    }
}
