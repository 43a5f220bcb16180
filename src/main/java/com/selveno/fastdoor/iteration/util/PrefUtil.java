/*
 * Wraps the app's default SharedPreferences in static helpers. A static initializer binds the
 * shared `pref` field when the class is first used. The apply* methods each open a fresh editor
 * and save one value asynchronously, and the get* overloads read with a fixed default. `remove`
 * batches several deletions into one editor and one apply, and `cleanLoginData` uses it to drop
 * the keys tied to the logged-in user.
 */
package com.selveno.fastdoor.iteration.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selveno.fastdoor.App;

import java.util.Set;

/**
 * Share preferences;
 */
public class PrefUtil {

    private PrefUtil() {
    }

    /**
     * Shared by every helper and replaced whenever init is called again, so later reads and writes
     * go to the store of the newest context passed in.
     */
    private static SharedPreferences pref;

    static {
        // Runs once at class load, so the helpers work without an explicit init call as long as
        // App.getInstance() already returns a usable context at that point.
        init(App.getInstance());
    }

    public static void init(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor editor() {
        // Each call returns a new editor; changes made on it are lost unless apply or commit is
        // called on that same editor.
        return pref.edit();
    }

    public static void applyInt(String key, int value) {
        editor().putInt(key, value).apply();
    }

    public static void applyString(String key, String value) {
        editor().putString(key, value).apply();
    }

    public static void applyBoolean(String key, boolean value) {
        editor().putBoolean(key, value).apply();
    }

    public static void applyFloat(String key, float value) {
        editor().putFloat(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        // Returns null, not an empty set, when the key is absent.
        return pref.getStringSet(key, null);
    }


    public static float getFloat(String key) {
        return getFloat(key, 0);
    }

    public static float getFloat(String key, float defValue) {
        return pref.getFloat(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }


    public static void remove(String... keys) {
        // A null varargs array is ignored; null entries inside the array are passed to the editor
        // unchanged.
        if (keys == null) {
            return;
        }
        SharedPreferences.Editor editor = editor();
        for (String key : keys) {
            editor.remove(key);
        }
        // All removals land in one asynchronous write instead of one write per key.
        editor.apply();
    }

    /**
     * 清除登录信息
     */
    public static void cleanLoginData() {
        remove("user_id",
                "count",
                "courier_status",
                "audit_status",
                "amount_sum_f",
                "invite_code",
                "pay_channel",
                "head_path",
                "user_nickname",
                "courier_bg_pic_url",
                "head_portrait_url",
                "spw",
                "name",
                "fillin_flag",
                "is_insurance",
                "insurance_last_show_time",
                "address_city",
                "address_district",
                "address",
                "area",
                "default_lat",
                "default_lng",
                "address_title");
    }


}
