/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the messages with one user or group, kept
 * in memory in time order.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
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
        return true;
    }
}
