/*
 * Holds one user's daily PAI figures: a total and grand score, three band scores with a time value
 * for each, distance, calorie, steps and sleep, plus a PaiTime. Every setter stores its value as
 * given, so no field is derived from another. The caller fills the object after construction and
 * keeps related values consistent.
 */
package ixdevia.desaypatterns.patterns;

public class PaiDayData {
    /**
     * Stays null until setPaiTime is called, since the constructor sets only the account.
     */
    private PaiTime time;
    private String userAccount;

    public PaiDayData(String user) {
        setUserAccount(user);
    }

    /**
     * Unlike PaiDetailData, setting the band scores never updates TotalScore or GrandScore; each
     * changes only through its own setter. A caller that changes scoreHigh, scoreMid or scoreLow
     * must also set the total itself.
     */
    private int TotalScore = 0;
    private int scoreHigh = 0;
    private int scoreMid = 0;
    private int scoreLow = 0;
    private int scoreHighTime = 0;
    private int scoreMidTime = 0;
    private int scoreLowTime = 0;
    private int GrandScore = 0;

    /**
     * The activity fields start at zero, and the setters apply no unit conversion or range check.
     */
    private float distance = 0;
    private float calorie = 0;
    private int steps = 0;
    private float sleep = 0;

    public void setScoreHighTime(int scoreHighTime) {
        this.scoreHighTime = scoreHighTime;
    }

    public void setScoreLowTime(int scoreLowTime) {
        this.scoreLowTime = scoreLowTime;
    }

    public void setScoreMidTime(int scoreMidTime) {
        this.scoreMidTime = scoreMidTime;
    }

    public int getScoreHighTime() {
        return scoreHighTime;
    }

    public int getScoreLowTime() {
        return scoreLowTime;
    }

    public int getScoreMidTime() {
        return scoreMidTime;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSleep(float sleep) {
        this.sleep = sleep;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public float getDistance() {
        return distance;
    }

    public float getSleep() {
        return sleep;
    }

    public int getSteps() {
        return steps;
    }

    public void setGrandScore(int grandScore) {
        GrandScore = grandScore;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public void setScoreLow(int scoreLow) {
        this.scoreLow = scoreLow;
    }

    public void setScoreMid(int scoreMid) {
        this.scoreMid = scoreMid;
    }


    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getGrandScore() {
        return GrandScore;
    }

    public int getScoreHigh() {
        return scoreHigh;
    }

    public int getScoreLow() {
        return scoreLow;
    }

    public int getScoreMid() {
        return scoreMid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * Accepts null, which getPaiTime then returns.
     */
    public void setPaiTime(PaiTime time) {
        this.time = time;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public PaiTime getPaiTime() {
        return time;
    }

    public int getTotalScore() {

        return TotalScore;
    }
}
