/*
 * Pairs a sleep-data start Date with a day key that the constructor computes once, from that start
 * shifted four hours later.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class SleepChipsTime {
    /**
     * Four hours in milliseconds, 14,400,000, which fits in an int before it widens to long.
     */
    private static long DAY_OFFSET = 1000 * 60 * 60 * 4;
    private Date data_start_time;
    private long data_day;

    /**
     * The given Date is stored by reference, and a null argument throws NullPointerException at
     * getTime.
     */
    public SleepChipsTime(Date data_start_time) {
        setStartTime(data_start_time);
        setDay(new Date(data_start_time.getTime()));
    }

    private void setStartTime(Date data_start_time) {
        this.data_start_time = data_start_time;
    }

    public Date getStartTime() {
        return data_start_time;
    }

    private void setDay(Date data_date) {
        this.data_day = getDayFromDate(data_date);
    }

    public long getDay() {
        return data_day;
    }

    /**
     * Adding the offset moves late-evening times onto the next date, e.g. 21:00 is passed on as
     * 01:00 of the following date.
     */
    public static long getDayFromDate(Date mDate) {
        final long milliseconds = mDate.getTime() + DAY_OFFSET;
        // The key is DataTime's day key, in the default time zone.
        return DataTime.getDayFromDate(new Date(milliseconds));
    }
}
