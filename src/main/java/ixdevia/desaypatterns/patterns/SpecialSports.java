/*
 * Holds the summary of one special sports session for a user account: a DataTime, step count,
 * distance, calories, pace, speed, average heart rate and a sync flag. The constructor routes each
 * argument through its public setter, and the getters return the stored values unchanged. No field
 * is derived from another, so pace and speed stay exactly as passed.
 */
package ixdevia.desaypatterns.patterns;

public class SpecialSports {

    private String userAccount;
    private long sports_steps;
    private float sports_calorie;
    private float sports_distance;
    private float sports_pace;
    private int heartRate_avg;
    /**
     * Stored as an int: the constructor maps its boolean argument to 1 or 0, but setSportsSyn
     * accepts any int.
     */
    private int  sports_syn;
    private DataTime mDataTime;
    private float sports_speed;

    /**
     * The DataTime is kept by reference, and getTime later returns that same object.
     */
    public SpecialSports(String userAccount, DataTime mDataTime, long sports_steps,
                         float sports_distance, float sports_calorie,
                         float sports_pace, float sports_speed, int heartRate_avg,
                         boolean sports_syn) {
        setUserAccount(userAccount);
        setSportsSteps(sports_steps);
        setSportsDistance(sports_distance);
        setSportsCalorie(sports_calorie);
        setSportsPace(sports_pace);
        setSportsSpeed(sports_speed);
        setHeartRateAvg(heartRate_avg);
        setSportsSyn(sports_syn?1:0);
        setmDataTime(mDataTime);
    }

    public void setmDataTime(DataTime mDataTime){
       this.mDataTime = mDataTime;
    }
    /**
     * Returns the DataTime last passed to the constructor or to setmDataTime.
     */
    public DataTime getTime(){
        return this.mDataTime;
    }

    public void setSportsSyn(int sports_syn){
        this.sports_syn = sports_syn;
    }

    public int getSportsSyn(){
        return this.sports_syn;
    }

    public void setHeartRateAvg(int heartRate_avg){
        this.heartRate_avg = heartRate_avg;
    }

    public void setSportsCalorie(float sports_calorie){
        this.sports_calorie  = sports_calorie;
    }

    public void setSportsDistance(float sports_distance){
        this.sports_distance = sports_distance;
    }

    public void setSportsPace(float sports_pace){
        this.sports_pace = sports_pace;
    }

    public void setSportsSpeed(float sports_speed){
        this.sports_speed = sports_speed;
    }

    public void setSportsSteps(long sports_steps){
        this.sports_steps = sports_steps;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public float getSportsCalorie(){
        return this.sports_calorie;
    }

    public float getSportsDistance(){
        return this.sports_distance;
    }

    public float getSportsPace(){
        return this.sports_pace;
    }

    public float getSportsSpeed(){
        return this.sports_speed;
    }

    public int getHeartRateAvg(){
        return this.heartRate_avg;
    }

    public long getSportsSteps(){
        return this.sports_steps;
    }

    public String getUserAccount() {
        return this.userAccount;
    }
}
