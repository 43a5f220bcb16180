/*
 * Date helpers built around the yyyy-MM-dd text form: yesterday's date and a month's first day via
 * java.time, formatting and splitting such strings, and checking a user-chosen start and end date,
 * showing a toast when the range is rejected.
 */
package com.selveno.fastdoor.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * <p>
 * Description：日期工具类
 * </p>
 */
public class DateUtil {

    /**
     * 获取昨日日期 yyyy-MM-dd
     */
    public static String getYesterdayDate() {
        // LocalDate.now() uses the device's default time zone, so yesterday is counted from local
        // midnight.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return yesterday.format(formatter);
    }

    /**
     * 获取当前日期所在月份的第一天 yyyy-MM-dd 例如：2024-12-01
     */

    public static String getFirstDayOfMonth(String curDate) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // The input must match yyyy-MM-dd exactly or parse throws DateTimeParseException;
        // "2024-12-15" gives "2024-12-01".
        LocalDate date = LocalDate.parse(curDate, formatter);
        LocalDate firstDay = date.with(TemporalAdjusters.firstDayOfMonth());
        return firstDay.format(formatter);
    }

    public static int getCurrentYear() {
        return LocalDate.now().getYear();
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat per call avoids sharing one between threads, as the class is not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    public static int[] convertDateToIntArray(String dateString) {
        if (dateString == null || dateString.isEmpty()) {
            throw new IllegalArgumentException("日期字符串不能为空");
        }

        // Splits on "-" and parses each part, so "2024-12-01" gives {2024, 12, 1}; values are not
        // range-checked and non-numeric parts throw NumberFormatException.
        String[] parts = dateString.split("-");
        if (parts.length != 3) {
            throw new IllegalArgumentException("日期字符串格式不正确，应为yyyy-MM-dd");
        }

        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);

        return new int[]{year, month, day};
    }

    /**
     * Returns false silently when a string does not parse, and with a toast when a date is after
     * now or the start is after the end; equal start and end pass.
     */
    public static boolean isValidDateRange(Context context, String startDateStr, String endDateStr) {
        // 创建日期格式化对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate;
        Date endDate;
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over rather than failing.
        try {
            // 解析开始日期和结束日期
            startDate = sdf.parse(startDateStr);
            endDate = sdf.parse(endDateStr);
        } catch (ParseException e) {
            // 如果日期格式不正确，返回 false
            return false;
        }
        // 获取当前日期
        Date currentDate = new Date();

        // 检查开始日期和结束日期是否在当前日期之前
        if (startDate.after(currentDate) || endDate.after(currentDate)) {
            // Parsed dates fall at midnight, so today's date is never after the current time and
            // is accepted.
            Toast.makeText(context, "开始时间或结束时间不能大于当前时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 检查开始日期是否在结束日期之前
        if (startDate.after(endDate)) {
            Toast.makeText(context, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 所有检查均通过，返回 true
        return true;
    }

}
