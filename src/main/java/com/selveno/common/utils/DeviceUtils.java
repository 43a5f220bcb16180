/*
 * Builds identifiers that describe this device and install: a cached HTTP user agent, an MD5 hash
 * combining IMEI, serial and Android ID, and a random UUID kept in private SharedPreferences. The
 * IMEI, Android ID and serial helpers return "" until setSensitiveEnable(true) is called. getIMEI
 * also needs READ_PHONE_STATE, which it checks through checkPermission. The hashed id is not
 * stored, so its value can change whenever the flag, the permission or the underlying values
 * change.
 */
package com.selveno.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selveno.common.BaseApp;
import com.selveno.common.utils.log.Logger;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Unique number is generated according to device informations.
 * 
 * <br/>
 * It help server to identify every client.
 * 
 */
public class DeviceUtils {
    private static final String UUID_KEY = "device_uuid";
    private static final String PREFS_NAME = "DeviceIdentifierPrefs";
    /**
     * Starts as false, so sensitive lookups return "" until a caller enables them.
     */
    static boolean SENSITIVE_ENABLE;
    /**
     * Built on the first getUserAgent call and then reused. Later changes to the sensitive flag do
     * not alter the cached id.
     */
    private static String user_agent;

    /**
     * 设置是否允许获取秘感信息,如電話，IMEI
     */
    public static void setSensitiveEnable(boolean flag) {
        SENSITIVE_ENABLE = flag;
    }

    /**
     *
     * @return 是否允许获取秘感信息,如電話，IMEI
     */
    public static boolean isSensitiveEnable() {
        return SENSITIVE_ENABLE;
    }

    /**
     * @return http header user agent
     */
    public static String getUserAgent() {
        if (user_agent == null) {
            // Example shape: "kfwknight/android/<release>/<model>/<md5 id>". Spaces are removed
            // below, so a model "X 1" becomes "X1".
            user_agent = "kfwknight/android/" + getDeviceInfo() + "/" + getUniqueId();
        }
        return user_agent = user_agent.replaceAll(" ", "");
    }

    /**
     * generate the unique Identify according the Device Information
     */
    public static String getUniqueId() {
        // Build.SERIAL is read here directly, so it is part of the hash even while the sensitive
        // flag is off. IMEI and Android ID come back as "" in that case.
        String adnroid_seral = Build.SERIAL;
        String adnroid_id = getAndroidID();
        String str_all = getIMEI() + "_fastdoor_little_salt_" + adnroid_seral + "_fastdoor_more_salt_" + adnroid_id + "_fastdoor_much_salt";
        // The three parts are joined with fixed separator strings before hashing, so empty parts
        // still produce a stable input.
        String id = MD5Util.encryptToMD5(str_all);
        Logger.d("SerialNumber =" + adnroid_seral);
        Logger.d("ANDROID_ID =" + adnroid_id);
        Logger.d("UniqueId = " + id);
        return id;
    }

    /**
     * query IMEI from TELEPHONY SERVICE
     * NOTE:android X may throw SecurityException if has no permission READ_PHONE_STATE
     *
     * @return IMEI. may be empty string
     * @throws SecurityException If application lacks the proper permissions
     */
    public static String getIMEI() throws SecurityException {
        if (!SENSITIVE_ENABLE) {
            return "";
        }

        // Checked before touching the telephony service. Without the permission the method returns
        // "" rather than trying the fallback.
        if (!checkPermission(BaseApp.get().getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        String imei = "";
        TelephonyManager mTelephonyMgr = (TelephonyManager)
                BaseApp.get().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr != null) {
            try {
                imei = mTelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
                Logger.e("get device IMEI permission denied");
                try {
                    String device_info = getDeviceInfo();
                    String serial = getSerialNumber();
                    String andriod_id = getAndroidID();
                    String pseu_id = device_info + "/" + serial + "/" + andriod_id;
                    // On a SecurityException, the fallback builds a name-based UUID from
                    // release/model, serial and Android ID. The same inputs always yield the same
                    // UUID string.
                    imei = UUID.nameUUIDFromBytes(pseu_id.getBytes()).toString();
                } catch (Exception ex) {
                    Logger.exception(ex);
                    imei = "";
                }

            }
        }
        Logger.d("IMEI = " + imei);
        // A null or empty device id from the telephony service is normalized to "".
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    /**
     * query ANDROID ID of this device
     *
     * @return ANDROID ID
     */
    private static String getAndroidID() {
        if (!SENSITIVE_ENABLE) {
            return "";
        }
        // Returns "" when the flag is off. Otherwise it returns whatever the settings provider
        // holds, which may be null.
        return Settings.System.getString(BaseApp.get().getApplicationContext().getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * 序列號
     */
    private static String getSerialNumber() {
        if (!SENSITIVE_ENABLE) {
            return "";
        }
        return Build.SERIAL;
    }

    public static String getDeviceInfo() {
        return Build.VERSION.RELEASE+"/"+Build.MODEL;
    }

    public static boolean checkPermission(Context targetContext, String permission) {
        if (targetContext == null) {
            return false;
        }
        // From API 23 the runtime grant is checked through checkSelfPermission via reflection, and
        // any failure there counts as not granted. Older versions ask the PackageManager whether
        // this package was granted the permission.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = -1;
            try {
                Class clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                result = (int) method.invoke(targetContext, permission);
            } catch (Throwable e) {
                return false;
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            PackageManager localPackageManager = targetContext.getPackageManager();
            if (localPackageManager.checkPermission(permission, targetContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getDeviceUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(UUID_KEY, null);
        // Generated only when nothing is stored yet. Later calls return the same value until the
        // app's data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(UUID_KEY, uuid);
            // apply() writes asynchronously, but the in-memory preferences already hold the new
            // value for later reads.
            editor.apply();
        }
        return uuid;
    }

}
