package com.selveno.fastdoor.iteration.util;

import android.content.Context;

import com.selveno.common.utils.log.Logger;

/**
 * Page and event statistics. No analytics service is named by the app, so the calls are recorded
 * in the log.
 */
public class StatisticsHelper {

    private StatisticsHelper() {
    }

    public static void onResume(Context context) {
        Logger.d("statistics resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.d("statistics pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Logger.d("statistics event " + eventId);
    }

    public static void onPageStart(String page) {
        Logger.d("statistics page start " + page);
    }

    public static void onPageEnd(String page) {
        Logger.d("statistics page end " + page);
    }
}
