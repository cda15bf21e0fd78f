package com.welsara.base.framework.dsUtils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IxdeviaTimeUtil {

    /**
     * 是否为24小时制
     */
    public static boolean isTWhours(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Offset of the phone's time zone from UTC now, in milliseconds (daylight saving included).
     */
    public static long getTimeDev() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * Formats the date as UTC time, as the server keeps it.
     */
    public static String getZeroTime(SimpleDateFormat format, Date date) {
        return utc(format).format(date);
    }

    public static String getUtcString(SimpleDateFormat format, Date date) {
        return utc(format).format(date);
    }

    /**
     * Parses a UTC time string; null when it is null or does not match the format.
     */
    public static Date getUtcDate(SimpleDateFormat format, String time) {
        if (time == null) {
            return null;
        }
        try {
            return utc(format).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Like getUtcDate, but a string that does not parse gives the current time.
     */
    public static Date getUtcDate2(SimpleDateFormat format, String time) {
        Date date = getUtcDate(format, time);
        return date == null ? new Date() : date;
    }

    public static Date getDateForOffset(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * The week (Monday to Sunday) holding the date: [0] its first moment, [1] its last.
     */
    public static Date[] getWeekDateRange(Date date) {
        Calendar start = startOfDay(date);
        start.setFirstDayOfWeek(Calendar.MONDAY);
        int back = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        start.add(Calendar.DAY_OF_MONTH, -back);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 7);
        end.add(Calendar.MILLISECOND, -1);
        return new Date[]{start.getTime(), end.getTime()};
    }

    /**
     * The month holding the date: [0] its first moment, [1] its last.
     */
    public static Date[] getMonthDateRange(Date date) {
        Calendar start = startOfDay(date);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);
        return new Date[]{start.getTime(), end.getTime()};
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String formatTimeString1(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Minutes split into {hours, minutes}.
     */
    public static int[] formatTimeToString3two(Context context, int minutes) {
        return new int[]{minutes / 60, minutes % 60};
    }

    private static SimpleDateFormat utc(SimpleDateFormat format) {
        SimpleDateFormat copy = (SimpleDateFormat) format.clone();
        copy.setTimeZone(TimeZone.getTimeZone("UTC"));
        return copy;
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
