/*
 * Stand-in for the Baidu map SDK (not served): its start. The plain renderer has no engine to load;
 * as with the real SDK, the start needs the user's privacy consent first, and a MapView shows its
 * overlays only once the SDK has started.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    private static boolean sAgreed;
    private static Context sContext;

    public static void setAgreePrivacy(Context context, boolean agreed) {
        sAgreed = agreed;
    }

    /** Does not start before setAgreePrivacy(context, true). */
    public static void initialize(Context context) {
        if (!sAgreed) {
            Log.w("SDKInitializer", "privacy not agreed: the map SDK does not start");
            return;
        }
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }
}
