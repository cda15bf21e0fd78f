/*
 * Request body carrying one user's device settings, each held as a string with its own getter and
 * setter so the whole object can be serialized field by field. No setter checks or converts its
 * value, and no field depends on another, so the text form of each setting is set by whoever fills
 * it. toString gives a one-line dump for logging.
 */
package ixdevia.dsnetwork.request;

public class CommitSetting {
    /**
     * Identifies the account the settings belong to.
     */
    private String username;
    private String alarm;
    private String caller;
    private String sedentary;
    private String music;
    private String sleep;
    private String aim;
    /**
     * Both unit fields are plain strings here; nothing in this class reads or sets UnitUtil's
     * flags.
     */
    private String distanceUnit;
    private String weightUnit;
    private String sms;
    private String findPhone;
    /**
     * Feature settings such as heartRateMonitor and antiLost are strings too, so an on or off
     * state must be written as text by the caller.
     */
    private String heartRateMonitor;
    private String antiLost;
    private String wearHabit;
    private String smartReminder;
    private String dateDisplay;
    private String motor;
    private String pai;

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getMotor() {
        return motor;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }

    public String getPai() {
        return pai;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getFindPhone() {
        return findPhone;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Lists fifteen of the eighteen fields, from username to smartReminder; dateDisplay, motor and
     * pai are not included, so they never appear in this output.
     */
    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty string shows as '' and a null shows
        // as 'null'.
        return "CommitSetting{" +
                "username='" + username + '\'' +
                ", alarm='" + alarm + '\'' +
                ", caller='" + caller + '\'' +
                ", sedentary='" + sedentary + '\'' +
                ", music='" + music + '\'' +
                ", sleep='" + sleep + '\'' +
                ", aim='" + aim + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", weightUnit='" + weightUnit + '\'' +
                ", sms='" + sms + '\'' +
                ", findPhone='" + findPhone + '\'' +
                ", heartRateMonitor='" + heartRateMonitor + '\'' +
                ", antiLost='" + antiLost + '\'' +
                ", wearHabit='" + wearHabit + '\'' +
                ", smartReminder='" + smartReminder + '\'' +
                '}';
    }
}
