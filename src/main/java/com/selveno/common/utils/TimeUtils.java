package com.selveno.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings in the device's time zone.
 */
public class TimeUtils {
    private static final String[] DAY_LABELS = {"今天", "明天", "后天"};

    private TimeUtils() {
    }

    /**
     * @return the time in milliseconds, or -1 if the text does not match the pattern
     */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String millis2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static int getCurrentHour(long millis) {
        return calendar(millis, 0).get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinuts(long millis) {
        return calendar(millis, 0).get(Calendar.MINUTE);
    }

    /**
     * The day dayOffset days after millis with its label, e.g. "2024-05-01 今天" for offset 0: the
     * first 10 characters are the date, the last 2 the label.
     */
    public static String getDatas(long millis, int dayOffset) {
        return getNowDatas(millis, dayOffset) + " " + DAY_LABELS[dayOffset];
    }

    /**
     * The day dayOffset days after millis as yyyy-MM-dd.
     */
    public static String getNowDatas(long millis, int dayOffset) {
        return date2String(calendar(millis, dayOffset).getTime(), "yyyy-MM-dd");
    }

    public static String getNowTimeString() {
        return millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    private static Calendar calendar(long millis, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar;
    }
}
