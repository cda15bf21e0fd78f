/*
 * Wraps a Date and caches its hour and day key once, at construction. Later changes to the Date
 * object therefore do not alter getHour or getDay.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

public class PaiTime {
    private long day;
    private int hour;
    private Date pai_time;

    /**
     * The date is stored first, then the hour and day are read from it; for example, a Date at
     * 23:30 local time gives hour 23.
     */
    public PaiTime(Date time) {
        setPaiTime(time);
        int ho = getHourFromDate(time);
        setHour(ho);
        long da = getDayFromDate(time);
        setDay(da);
    }

    private void setDay(long time) {
        this.day = time;
    }

    private void setHour(int time) {
        this.hour = time;
    }

    private void setPaiTime(Date time) {
        this.pai_time = time;
    }

    public Date getDate() {
        return pai_time;
    }

    public long getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    /**
     * The day key of DataTime, in the default time zone.
     */
    public static long getDayFromDate(Date mDate) {
        return DataTime.getDayFromDate(mDate);
    }

    /**
     * Reverses getDayFromDate; the time of day comes from the current clock.
     */
    public static Date getDateFromDay(long day) {
        return DataTime.getDateFromDay(day);
    }

    public static int getHourFromDate(Date mDate) {
        // Calendar.getInstance uses the default time zone, so the same Date can give a different
        // hour on a device set to another zone.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }
}
