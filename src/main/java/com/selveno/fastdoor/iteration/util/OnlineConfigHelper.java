package com.selveno.fastdoor.iteration.util;

/**
 * Settings that the app reads as its configuration. No configuration service is named anywhere in
 * the app, so these are the values in force.
 */
public class OnlineConfigHelper {
    /**
     * A call taking longer than this counts as slow (log upload, network check).
     */
    private static final long SLOW_CONN_TIME_MILLIS = 5000;
    /**
     * How many slow (or, when slow, normal) calls make the network checker probe the hosts.
     */
    private static final int CHECK_HOST_OF_REACH_CONN_COUNT = 3;
    /**
     * The shared key the SMS code request is signed with: Base64(ccode + last 4 digits of the
     * time stamp).
     */
    private static final String ONLINE_CONFIG_CCODE = "fastdoor";

    private OnlineConfigHelper() {
    }

    /**
     * The update check has no MD5 check of its own (AppUpdateManager only checks the file exists).
     */
    public static boolean shouldCheckApkMD5() {
        return false;
    }

    public static long getSlowConnTimeMillis() {
        return SLOW_CONN_TIME_MILLIS;
    }

    public static int getCheckHostOfReachConnCount() {
        return CHECK_HOST_OF_REACH_CONN_COUNT;
    }

    public static String getOnlineConfigCcode() {
        return ONLINE_CONFIG_CCODE;
    }

    /**
     * Whether location asks for GPS on Wi-Fi too (otherwise Wi-Fi uses the battery-saving mode).
     */
    public static boolean isGpsModeOpenWhenWifi() {
        return true;
    }
}
