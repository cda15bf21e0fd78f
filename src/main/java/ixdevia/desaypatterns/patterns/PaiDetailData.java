/*
 * Holds high, mid and low scores with a time for each, plus a PaiTime. Each score setter
 * recomputes totalScore as the sum of the three scores.
 */
package ixdevia.desaypatterns.patterns;

public class PaiDetailData {
    private int totalScore = 0;
    /**
     * Package-private, so code in this package can read or replace it without the setter.
     */
    PaiTime paiTime;

    public int getTotalScore(){
        return totalScore;
    }
    /**
     * Overwrites the sum, but the next setHighScore, setMidScore or setLowScore recomputes it.
     * With high 5 and mid 3 the total is 8; setTotalScore(20) makes it 20, and a later
     * setLowScore(1) makes it 9.
     */
    public void setTotalScore(int totalScore){
        this.totalScore = totalScore;
    }

    private int highScore = 0;

    private int midScore = 0;

    private int lowScore = 0;

    private int highScoreTime = 0;

    private int midScoreTime = 0;

    private int lowScoreTime = 0;

    public void setHighScore(int highScore){
        this.highScore = highScore;
        // Plain int addition, so very large scores wrap around instead of failing.
        totalScore = this.highScore + midScore +lowScore;
    }

    public int getHighScore(){
        return highScore;
    }

    public void setHighScoreTime(int highScoreTime){
        this.highScoreTime =  highScoreTime;
    }

    public int getHighScoreTime(){
        return highScoreTime;
    }

    public void setLowScore(int lowScore){
        this.lowScore = lowScore;
        totalScore = highScore + midScore +  this.lowScore;
    }

    public int getLowScore(){
        return lowScore;
    }

    public void setLowScoreTime(int lowScoreTime){
        this.lowScoreTime = lowScoreTime;
    }

    public int getLowScoreTime(){
        return lowScoreTime;
    }

    public void setMidScore(int midScore){
        this.midScore = midScore;
        totalScore = highScore +  this.midScore +  lowScore;
    }

    public int getMidScore(){
        return midScore;
    }

    public void setMidScoreTime(int midScoreTime){
        this.midScoreTime = midScoreTime;
    }

    public int getMidScoreTime(){
        return midScoreTime;
    }

    public void setPaiTime(PaiTime paiTime){
        this.paiTime = paiTime;
    }

    public PaiTime getPaiTime(){
        return paiTime;
    }
}
