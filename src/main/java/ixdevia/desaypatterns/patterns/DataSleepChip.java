/*
 * Describes one sleep-band sample: a user account, its SleepChipsTime and an int type code from
 * the constants below. The constructor stores the type without checking it. isSleepChip separately
 * tests whether a raw string code is one of the sample types.
 */
package ixdevia.desaypatterns.patterns;

public  class DataSleepChip {
    //记录睡眠实时数据


    public static final int SLEEP_TYPE_SLEEP_DEFAULT=-1;//睡眠默认值
    public static final int SLEEP_TYPE_SLEEP_NODE=0;//睡眠节点
    /**
     * SLEEP_TYPE_SLEEP_BREAK and SLEEP_TYPE_WAKE_UP_SIT share the value 1, so a stored 1 matches
     * both constants.
     */
    public static final int SLEEP_TYPE_SLEEP_BREAK=1;//醒来
    public static final int SLEEP_TYPE_WAKE_UP_SIT=1;//久坐
    public static final int SLEEP_TYPE_WAKE_UP_WALK=2;//走路
    public static final int SLEEP_TYPE_WAKE_UP_RUN=3;//跑步
    public static final int SLEEP_TYPE_LIGHT_SLEEP=11;//睡眠-浅睡
    public static final int SLEEP_TYPE_DEEP_SLEEP=12;//睡眠-深睡

    public static final int SLEEP_TYPE_NOT_WORN=13;//睡眠-未佩戴



    private String user_account;//用户账户
    private SleepChipsTime chips_time;//记录时间
    private int sleep_chips_type=SLEEP_TYPE_SLEEP_DEFAULT;//实时数据类型

    /**
     * Matches only the exact strings 1, 2, 3, 11, 12 and 13. The node code 0, the default -1 and
     * padded forms such as " 1" or "01" give false, and a null type throws NullPointerException.
     */
    public static boolean isSleepChip(String type){
        return type.equals("1")||type.equals("2")||type.equals("3")||type.equals("11")||type.equals("12")||type.equals("13");
    }

    public DataSleepChip(String user_account,SleepChipsTime chips_time,int sleep_chips_type) {
        setUserAccount(user_account);
        setChipsTime(chips_time);
        setSleepChipsType(sleep_chips_type);

    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    private void setChipsTime(SleepChipsTime chips_time) {
        this.chips_time = chips_time;
    }

    public SleepChipsTime getTime() {
        return this.chips_time;
    }

    private void setSleepChipsType(int sleep_chips_type) {
        this.sleep_chips_type = sleep_chips_type;
    }

    public int getSleepChipsType() {
        return this.sleep_chips_type;
    }
}
