package com.selveno.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The order forms' day picker: a date with its label, the date part read back as the order time. */
public class TimeUtilsTest {

    @Test
    public void dayLabelsAreTodayTomorrowAndTheDayAfterAcrossAMonthEnd() {
        Calendar late = Calendar.getInstance();
        late.set(2024, Calendar.FEBRUARY, 28, 23, 30, 0);
        long millis = late.getTimeInMillis();

        assertEquals("2024-02-28 今天", TimeUtils.getDatas(millis, 0));
        assertEquals("2024-02-29 明天", TimeUtils.getDatas(millis, 1));
        assertEquals("2024-03-01 后天", TimeUtils.getDatas(millis, 2));
        assertEquals("2024-03-01", TimeUtils.getNowDatas(millis, 2));

        // OrderWidgetOptionSelector drops the 2-character label and appends the slot's start.
        String day = TimeUtils.getDatas(millis, 1);
        String realTime = day.substring(0, day.length() - 2) + "09:00" + ":00";
        assertEquals("2024-02-29 09:00:00", realTime);
        assertEquals(9, TimeUtils.getCurrentHour(TimeUtils.string2Millis(realTime, "yyyy-MM-dd HH:mm:ss")));
    }
}
