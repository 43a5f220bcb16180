/*
 * Stores chat contacts in a private preferences file, each one a JSON string under its user name.
 * getContactList reads them all back into a fresh map on every call. The three alert settings are
 * fixed to on.
 */
package com.selveno.fastdoor.iteration.huanxin;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.huanxin.applib.model.HXSDKModel;
import com.selveno.fastdoor.iteration.huanxin.domain.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's chat model: contacts are kept in their own preferences file, one JSON entry per user
 * name.
 */
public class FdHXSDKModel extends HXSDKModel {

    private static final String PREFS_CONTACTS = "hx_contacts";

    public FdHXSDKModel(Context context) {
        super(context);
    }

    public Map<String, User> getContactList() {
        Map<String, User> contacts = new ConcurrentHashMap<>();
        // The map is built anew from the file on each call, so a contact saved earlier is in the
        // next result. An entry that is not valid JSON is logged and skipped, not returned.
        for (Map.Entry<String, ?> entry : contactPrefs().getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                User user = new User(entry.getKey());
                // optString with a null fallback gives null for a missing field, and optInt gives
                // 0 for a missing status.
                user.setNick(json.optString("nick", null));
                user.setAvatar(json.optString("avatar", null));
                user.setCity(json.optString("city", null));
                user.setStatus(json.optInt("status"));
                contacts.put(entry.getKey(), user);
            } catch (JSONException e) {
                Logger.e("bad saved contact " + entry.getKey(), e);
            }
        }
        return contacts;
    }

    public void saveContact(User user) {
        try {
            // org.json drops a key whose put value is null, so a null nick is not stored and reads
            // back as null.
            JSONObject json = new JSONObject()
                    .put("nick", user.getNick())
                    .put("avatar", user.getAvatar())
                    .put("city", user.getCity())
                    .put("status", user.getStatus());
            // Keyed by user name, so saving the same user again overwrites its entry; apply writes
            // to disk in the background.
            contactPrefs().edit().putString(user.getUsername(), json.toString()).apply();
        } catch (JSONException e) {
            Logger.e("save contact " + user.getUsername(), e);
        }
    }

    // The app has no switches for these: every alert is on.
    public boolean getSettingMsgNotification() {
        return true;
    }

    public boolean getSettingMsgVibrate() {
        return true;
    }

    public boolean getSettingMsgSound() {
        return true;
    }

    private SharedPreferences contactPrefs() {
        return context.getSharedPreferences(PREFS_CONTACTS, Context.MODE_PRIVATE);
    }
}
