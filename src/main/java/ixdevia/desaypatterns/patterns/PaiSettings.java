/*
 * Holds one user's mode and resting and max heart rates, and converts them to and from a
 * "mode,resting,max" string. The account is fixed at construction and is not part of the string.
 */
package ixdevia.desaypatterns.patterns;

public class PaiSettings {
    public static final int PAI_MODE_NORMAL = 0;//正常模式
    public static final int PAI_MODE_PAI = 1;//PAI活动模式
    public static final int PAI_MODE_REAL_TIME = 2;//PAI运动模式


    private String userAccount;
    /**
     * These defaults (60, 180 and PAI_MODE_PAI) match the fallback "1,60,180" in
     * getPaiSettingString, so a null settings object and a fresh one give the same text.
     */
    private int resting_heart_rate = 60;
    private int max_heart_rate = 180;
    private int pai_mode = PAI_MODE_PAI;

    public PaiSettings(String user) {
        setUserAccount(user);
    }

    private void setUserAccount(String user) {
        this.userAccount = user;
    }

    public void setMaxHeartRate(int rate) {
        this.max_heart_rate = rate;
    }

    /**
     * Any int is stored; values other than the three mode constants are not rejected.
     */
    public void setPaiMode(int mode) {
        this.pai_mode = mode;
    }

    public void setRestingHeartRate(int rate) {
        this.resting_heart_rate = rate;
    }

    public int getMaxHeartRate() {
        return max_heart_rate;
    }

    public int getPaiMode() {
        return pai_mode;
    }

    public int getRestingHeartRate() {
        return resting_heart_rate;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public static String getPaiSettingString(PaiSettings settings) {
        String re = PAI_MODE_PAI + "," + 60 + "," + 180;
        if (settings == null)
            return re;
        else
            re = settings.getPaiMode() + "," + settings.getRestingHeartRate() + ","
                    + settings.getMaxHeartRate();
        return re;
    }

    public static PaiSettings getPaiSettingFromString(String user, String data) {
        PaiSettings settings = new PaiSettings(user);
        if (data == null)
            return settings;
        String[] str = data.split(",");
        // Any part count other than three returns the defaults. split drops trailing empty parts,
        // so "1,60," yields two parts and also gives the defaults.
        if (str.length != 3)
            return settings;
        // Integer.parseInt throws NumberFormatException on parts such as " 60" or "", and the
        // exception leaves this method without returning settings.
        settings.setPaiMode(Integer.parseInt(str[0]));
        settings.setRestingHeartRate(Integer.parseInt(str[1]));
        settings.setMaxHeartRate(Integer.parseInt(str[2]));

        return settings;
    }
}
