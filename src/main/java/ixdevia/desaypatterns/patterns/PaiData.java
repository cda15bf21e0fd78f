/*
 * Holds one score record for a user: the PaiTime it belongs to, the score, a score-type code, a
 * score_time value and a sync flag. The account, time and type are fixed at construction. Score,
 * score_time and sync have public setters and can change later.
 */
package ixdevia.desaypatterns.patterns;

public class PaiData {

    public static final int SCORE_TYPE_LOW=0;
    public static final int SCORE_TYPE_MID=1;
    public static final int SCORE_TYPE_HIGH=2;

    /**
     * Int forms of the sync state. The syn field itself is a boolean, so getSyn returns true or
     * false rather than these constants.
     */
    public static final int SYN_FALSE=0;
    public static final int SYN_TRUE=1;

    private String user_account;//用户账户
    private PaiTime paiTime;//时间
    private int score=0;//分数
    /**
     * Set from the constructor's type argument without checking it against the SCORE_TYPE
     * constants.
     */
    private int score_type=SCORE_TYPE_LOW;//分数类型
    private int score_time=0;
    private boolean syn=false;//是否已经同步

    public PaiData(String user_account,PaiTime paiTime,int score,int type,int score_time,boolean syn){

        setUserAccount(user_account);
        setScore(score);
        setPaiTime(paiTime);
        setScoreType(type);
        setSyn(syn);
        setScoreTime(score_time);


    }

    public void setScoreTime(int score_time) {
        this.score_time = score_time;
    }
    public int getScoreTime(){
        return this.score_time;
    }

    public void setSyn(boolean syn) {
        this.syn = syn;
    }
    public boolean getSyn(){
        return this.syn;
    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }
    public String getUserAccount(){
        return this.user_account;
    }
    private void setPaiTime(PaiTime paiTime){
        this.paiTime=paiTime;
    }
    public void setScore(int score){
        this.score=score;
    }
    private void setScoreType(int type) {
        this.score_type=type;
    }
    public int getScoreType(){
        return this.score_type;
    }
    public int getScore(){
        return this.score;
    }
    public PaiTime getPaiTime(){
        return this.paiTime;
    }

}
