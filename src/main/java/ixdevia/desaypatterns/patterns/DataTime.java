/*
 * Models a recorded span: start and end dates, their difference in milliseconds and a day key
 * taken from the end date. The static getDayFromDate and getDateFromDay convert between a Date and
 * that day key.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

public  class DataTime {
    //记录时间

    private static long ONE_DAY=24*60*60*1000L;

    private Date data_start_time;//开始时间
    private Date data_end_time;//结束时间
    private long data_long=0;//记录时长
    /**
     * The day key counts local calendar days from 1970-01-01: 2016-02-01 gives 16832.
     */
    private long data_day;//记录日期
    private final int WRONG_TIME=-1001;//错误时间

    /**
     * The day key is taken from end, not start. An end at epoch zero leaves the end date null and
     * the duration 0. An end not after start stores WRONG_TIME (-1001) as the duration. A null end
     * throws, and so does a null start unless end is epoch zero.
     */
    public DataTime(Date start,Date end) {
        setStartTime(start);
        setDay(end);
        if (end.getTime() != 0) {
            setEndTime(end);
            if (end.getTime()>start.getTime()) {
                setDataLong(end.getTime() - start.getTime());
            }else
                setDataLong(WRONG_TIME);

        }
    }

    private void setDataLong(long sports_long) {
        this.data_long = sports_long;
    }

    public long getDataLong() {
        return this.data_long;
    }

    private void setStartTime(Date data_start_time) {
        this.data_start_time = data_start_time;
    }

    public Date getStartTime() {
        return this.data_start_time;
    }
    public void setEndTime(Date data_end_time) {
        this.data_end_time = data_end_time;
    }

    public Date getEndTime() {
        return this.data_end_time;
    }

    private void setDay(Date data_date) {
        this.data_day = getDayFromDate(data_date);
    }

    public long getDay() {
        return this.data_day;
    }

    public static long getDayFromDate(Date mDate){
        Calendar mCalendar=Calendar.getInstance();
        mCalendar.setTime(mDate);
        // Adding the zone and daylight offsets turns the instant into local wall-clock time before
        // dividing. For example, in UTC+8, 00:30 local on 2016-02-01 is 16:30 UTC the day before,
        // yet it lands on 16832.
        return (mCalendar.getTimeInMillis() + mCalendar.get(Calendar.ZONE_OFFSET)
                + mCalendar.get(Calendar.DST_OFFSET)) / ONE_DAY;
    }

    /**
     * Reverses getDayFromDate: 16832 gives 2016-02-01. The time of day is left at the current time.
     */
    public static Date getDateFromDay(long day){
        Calendar mCalendar=Calendar.getInstance();
        mCalendar.set(1970, Calendar.JANUARY, 1);
        mCalendar.add(Calendar.DATE, (int) day);
        return mCalendar.getTime();
    }

}
