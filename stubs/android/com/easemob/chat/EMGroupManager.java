/*
 * Stand-in for the Easemob chat 2.x SDK (not served): the current user's groups, kept in memory
 * and read from the chat server (paths in EMChatManager).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {

    private static final String TAG = "EMGroupManager";
    private static EMGroupManager instance;
    private final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

    public static synchronized EMGroupManager getInstance() {
        if (instance == null) {
            instance = new EMGroupManager();
        }
        return instance;
    }

    /** Reads the groups of the logged-in user from the chat server. */
    public void loadAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        try {
            JSONArray list = EMHttp.get("groups", EMHttp.form("user", user)).optJSONArray("groups");
            for (int i = 0; list != null && i < list.length(); i++) {
                createOrUpdateLocalGroup(toGroup(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            EMLog.e(TAG, "load groups failed: " + e);
        }
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return toGroup(EMHttp.get("group", EMHttp.form("id", groupId)));
    }

    public EMGroup createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
        return group;
    }

    /** Leaves the group on the server; its group and conversation are dropped here. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        EMHttp.postForm("group/exit", EMHttp.form("user", EMChatManager.getInstance().getCurrentUser(), "id", groupId));
        groups.remove(groupId);
        EMChatManager.getInstance().deleteConversation(groupId);
    }

    void clear() {
        groups.clear();
    }

    private static EMGroup toGroup(JSONObject json) {
        String id = json.optString("groupId");
        return new EMGroup(id, json.optString("groupName", id));
    }
}
