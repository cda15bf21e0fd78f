/*
 * Holds one sleep record (a start Date, an end Date and a detail string), fixed at construction
 * because every setter is private.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class SleepContent {
    private String sleep_Detail;
    private Date start_time;
    private Date end_time;

    /**
     * The Dates are kept by reference, so a caller that later changes one also changes this
     * record; start and end are not compared.
     */
    public SleepContent(Date start_time, String sleep_Detail, Date end_time) {
        setSleepContent(sleep_Detail);
        setStartTime(start_time);
        setEndTime(end_time);
    }

    private void setSleepContent(String sleep_Detail) {
        this.sleep_Detail = sleep_Detail;
    }

    public String getSleepDetail() {
        return sleep_Detail;
    }

    private void setStartTime(Date start_time) {
        this.start_time = start_time;
    }

    public Date getStartTime() {
        return start_time;
    }

    private void setEndTime(Date end_time) {
        this.end_time = end_time;
    }

    public Date getEndTime() {
        return end_time;
    }
}
