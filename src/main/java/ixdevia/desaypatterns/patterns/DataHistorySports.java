/*
 * Holds one user's sports totals for a single day: steps and durations for aerobic, run and walk
 * activity, overall totals, the day key and whether the record has been synced to the server. All
 * values are set once through the constructor. Every setter is private, so an instance cannot
 * change after construction. The totals are stored as passed in and are not summed from the three
 * activity fields.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class DataHistorySports {
    //记录某天的运动数据

    private String user_account;//用户账户

    private int aerobic_sports_steps=0;//有氧运动步数
    private int aerobic_sports_long=0;//有氧运动时间
    private int run_sports_steps=0;//跑步步数
    private int run_sports_long=0;//跑步时间
    private int walk_sports_steps=0;//走路步数
    private int walk_sports_long=0;//走路时间
    private int total_sports_steps=0;//总步数
    private int total_sports_long=0;//运动总时间
    /**
     * Day key from DataTime.getDayFromDate, which counts local calendar days since 1970-01-01, not
     * a millisecond timestamp; it stays 0 only until the constructor sets it.
     */
    private long sports_day=0;//日期
    private boolean isSync=false;//是否已经同步到服务器

    /**
     * Parameters run aerobic, walk, run, then totals, which is not the field order (aerobic, run,
     * walk). All are int, so swapping the walk and run arguments still compiles. Each value is
     * copied unchecked, so negative counts or durations are kept as given.
     */
    public DataHistorySports(String user_account,Date day,boolean isSync,int aerobic_sports_steps,int aerobic_sports_long,int walk_sports_steps,int walk_sports_long,int run_sports_steps,int run_sports_long,int total_sports_steps,int total_sports_long) {

        setAerobicSportsLong(aerobic_sports_long);
        setAerobicSportsSteps(aerobic_sports_steps);
        setRunSportsLong(run_sports_long);
        setRunSportsSteps(run_sports_steps);
        setWalkSportsLong(walk_sports_long);
        setWalkSportsSteps(walk_sports_steps);
        setTotalSportsLong(total_sports_long);
        setTotalSportsSteps(total_sports_steps);
        setUserAccount(user_account);
        // The day is stored as DataTime's day key rather than as a Date, so it
        // compares directly with DataTime.getDay(). A null day throws here.
        setSportsDay(DataTime.getDayFromDate(day));
        setSync(isSync);

    }

    /**
     * Private, so the sync state is fixed at construction; recording a different state means
     * building a new instance.
     */
    private void setSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean getSync() {
        return this.isSync;
    }

    public int getAerobicSportsLong() {
        return this.aerobic_sports_long;
    }

    private void setAerobicSportsLong(int aerobic_sports_long) {
        this.aerobic_sports_long = aerobic_sports_long;
    }

    public int getAerobicSportsSteps() {
        return this.aerobic_sports_steps;
    }

    private void setAerobicSportsSteps(int aerobic_sports_steps) {
        this.aerobic_sports_steps = aerobic_sports_steps;
    }

    public int getRunSportsLong() {
        return this.run_sports_long;
    }

    private void setRunSportsLong(int run_sports_long) {
        this.run_sports_long = run_sports_long;
    }

    public int getRunSportsSteps() {
        return this.run_sports_steps;
    }

    private void setRunSportsSteps(int run_sports_steps) {
        this.run_sports_steps = run_sports_steps;
    }

    public long getSportsDay() {
        return this.sports_day;
    }

    private void setSportsDay(long sports_day) {
        this.sports_day = sports_day;
    }

    public int getTotalSportsLong() {
        return this.total_sports_long;
    }

    private void setTotalSportsLong(int total_sports_long) {
        this.total_sports_long = total_sports_long;
    }

    public int getTotalSportsSteps() {
        return this.total_sports_steps;
    }

    private void setTotalSportsSteps(int total_sports_steps) {
        this.total_sports_steps = total_sports_steps;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public int getWalkSportsLong() {
        return this.walk_sports_long;
    }

    private void setWalkSportsLong(int walk_sports_long) {
        this.walk_sports_long = walk_sports_long;
    }

    public int getWalkSportsSteps() {
        return this.walk_sports_steps;
    }

    private void setWalkSportsSteps(int walk_sports_steps) {
        this.walk_sports_steps = walk_sports_steps;
    }

}
