/*
 * Holds one detailed step record for a user: a DataTime span, a step count, a walk-or-run kind and
 * a server sync flag. Only the sync flag can change after construction.
 */
package ixdevia.desaypatterns.patterns;

public class DataSports {
    //记录运动详细数据

    public static final int SPORTS_TYPE_WALK=1;//走路
    public static final int SPORTS_TYPE_RUN=2;//跑步
    private String user_account;//用户账号

    private int steps=0;//步数
    private DataTime mDataTime;//记录时间
    /**
     * Defaults to walk, but the constructor overwrites it on every path.
     */
    private int sport_attri=SPORTS_TYPE_WALK;//记录类型
    private boolean isSportsSyncServer=false;//是否已经同步到服务器


    /**
     * The kind is folded to two values: any sport_attri below 2 becomes SPORTS_TYPE_WALK and
     * anything else SPORTS_TYPE_RUN. So 0 or -5 gives walk (1), and 3 gives run (2).
     */
    public DataSports(String user_account,DataTime mDataTime,int steps,int sport_attri,boolean isSportsSyncServer) {
        if (sport_attri<2) {
            setSportAttri(DataSports.SPORTS_TYPE_WALK);
        }else {
            setSportAttri(DataSports.SPORTS_TYPE_RUN);
        }
        setSteps(steps);
        setTime(mDataTime);
        setUserAccount(user_account);
        setIsSportsSyncServer(isSportsSyncServer);
    }

    public void setIsSportsSyncServer(boolean isSportsSyncServer) {
        this.isSportsSyncServer = isSportsSyncServer;
    }
    public boolean getIsSportsSyncServer() {
        return this.isSportsSyncServer;
    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    private void setSportAttri(int sport_attri) {
        this.sport_attri = sport_attri;
    }

    public int getSportAttri() {
        return this.sport_attri;
    }

    private void setTime(DataTime mDataTime) {
        this.mDataTime = mDataTime;
    }

    public DataTime getTime() {
        return this.mDataTime;
    }


    private void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return this.steps;
    }
}
