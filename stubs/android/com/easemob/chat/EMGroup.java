/*
 * Stand-in for the Easemob chat 2.x SDK (not served): a chat group as the chat server describes it.
 */
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private final String groupName;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        return "EMGroup{" + groupId + ", " + groupName + "}";
    }
}
