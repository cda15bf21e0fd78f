/*
 * Holds one detailed sleep record for a user: the DataTime span it covers, a SleepContent payload,
 * and light, deep, wake and total durations. Everything is fixed by the constructor except the
 * server sync flag, whose setter is public so the flag can change afterwards.
 */
package ixdevia.desaypatterns.patterns;

public class DataSleep {
    //记录睡眠详细数据

    private String user_account;//用户账户
    private DataTime mDataTime;//记录时间
    private SleepContent mSleepContent;//存放睡眠数据的内容
    private boolean is_sleep_sync_server = false;//是否已经同步到服务器
    private int light_sleep_long = 0;//浅睡眠时间
    private int wake_up_long = 0;//醒走时间
    private int deep_sleep_long = 0;//深睡眠时间
    /**
     * Stored as passed in; it is not computed from the light, deep and wake values.
     */
    private int sleep_long = 0;//睡眠时长

    /**
     * Durations arrive in the order light, deep, wake, then total, unlike the field order. All are
     * int, so a swapped argument compiles silently. The DataTime and SleepContent references are
     * kept as given, with no null check.
     */
    public DataSleep(String user_account,SleepContent mSleepContent,DataTime mDataTime,boolean isSync,int light_sleep_long,int deep_sleep_long,int wake_up_long,int sleep_long){

        setUserAccount(user_account);
        setDataTime(mDataTime);
        setSleepDetail(mSleepContent);
        setIsSleepSyncServer(isSync);
        setLightSleepLong(light_sleep_long);
        setDeepSleepLong(deep_sleep_long);
        setWakeUpLong(wake_up_long);
        setSleepLong(sleep_long);
    }

    private void setLightSleepLong(int light_sleep_long) {
        this.light_sleep_long = light_sleep_long;
    }

    public int getLightSleepLong() {
        return this.light_sleep_long;
    }

    private void setWakeUpLong(int wake_up_long) {
        this.wake_up_long = wake_up_long;
    }

    public int getWakeUpLong() {
        return this.wake_up_long;
    }

    private void setDeepSleepLong(int deep_sleep_long) {
        this.deep_sleep_long = deep_sleep_long;
    }

    public int getDeepSleepLong() {
        return this.deep_sleep_long;
    }

    private void setSleepLong(int sleep_long) {
        this.sleep_long = sleep_long;
    }

    public int getSleepLong() {
        return this.sleep_long;
    }

    public void setIsSleepSyncServer(boolean is_sleep_sync_server) {
        this.is_sleep_sync_server = is_sleep_sync_server;
    }

    public boolean getIsSleepSyncServer() {
        return this.is_sleep_sync_server;
    }

    private void setUserAccount(String user_account) {
        this.user_account = user_account;
    }

    public String getUserAccount() {
        return this.user_account;
    }

    private void setDataTime(DataTime mDataTime) {
        this.mDataTime = mDataTime;
    }

    public DataTime getTime() {
        return this.mDataTime;
    }

    private void setSleepDetail(SleepContent mSleepDetail) {
        this.mSleepContent = mSleepDetail;
    }

    public SleepContent getSleepContent() {
        return this.mSleepContent;
    }


}
