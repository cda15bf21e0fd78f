/*
 * Holds one real-time step sample: a user account, the DataTime it covers and the steps counted in
 * it. The constructor takes no type, so the type field keeps its SPORTS_TYPE_WALK default.
 */
package ixdevia.desaypatterns.patterns;

public class DataSportsChips {
    //记录运动实时数据

    public static final int SPORTS_TYPE_SIT=1;//坐
    public static final int SPORTS_TYPE_WALK=2;//走
    public static final int SPORTS_TYPE_RUN=3;//跑

    private String user_account;//记录用户账户

    private DataTime chips_time;//记录时间
    private int sports_chips_type=SPORTS_TYPE_WALK;//记录类型
    private int sports_chips_steps=0;//当前片数据步数内容

    public DataSportsChips(String user_account,DataTime chips_time,int sports_chips_steps) {

        setUserAccount(user_account);
        setChipsTime(chips_time);
        setSportsChipSteps(sports_chips_steps);

    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    private void setChipsTime(DataTime chips_time) {
        this.chips_time = chips_time;
    }

    public DataTime getTime() {
        return this.chips_time;
    }

    private void setSportsChipSteps(int sports_chips_steps) {
        this.sports_chips_steps = sports_chips_steps;
    }

    public int getSportsChipSteps() {
        return this.sports_chips_steps;
    }

    private void setSportsChipsType(int sports_chips_type) {
        this.sports_chips_type = sports_chips_type;
    }

    public int getSportsChipsType() {
        return this.sports_chips_type;
    }
}
