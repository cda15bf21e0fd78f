package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

public class PaiTime {
    private long day;
    private int hour;
    private Date pai_time;

    /**
     * Hour and day are computed once, here, from the given time.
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
     * The day key is year * 365 + day of year, in the default time zone. For example, 2020 day 10
     * gives 737310.
     */
    public static long getDayFromDate(Date mDate) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        int year = mCalendar.get(Calendar.YEAR);
        int yearOfDay = mCalendar.get(Calendar.DAY_OF_YEAR);
        long result = year * 365 + yearOfDay;
        return result;
    }

    /**
     * Reverses getDayFromDate by division and remainder on 365. Only year and day of year are set,
     * so the time of day comes from the current clock.
     */
    public static Date getDateFromDay(long day) {
        Calendar mCalendar = Calendar.getInstance();
        int year = (int) day / 365;
        int yearOfDay = (int) day % 365;
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.DAY_OF_YEAR, yearOfDay);
        return mCalendar.getTime();
    }

    public static int getHourFromDate(Date mDate) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }
}
