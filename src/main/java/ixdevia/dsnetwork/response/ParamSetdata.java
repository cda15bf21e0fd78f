/*
 * Stores sixteen device and app settings, from alarm to pai, each as a String. Nothing here parses
 * them, so switches and unit choices are plain text whose format is decided by whoever writes
 * them, and every field is null until its setter runs.
 */
package ixdevia.dsnetwork.response;

public class ParamSetdata {

    /**
     * An empty string and null are different values in these fields, and each getter returns
     * whichever one was stored, unchanged.
     */
    private String alarm;
    private String music;
    private String caller;
    /**
     * aim here is a settings string, separate from the int sportAim and bodyfatAim in AimSetdata,
     * and nothing keeps the two in step.
     */
    private String aim;
    private String sms;
    private String antiLost;
    private String findPhone;
    private String heartRateMonitor;
    private String motor;
    private String dateDisplay;
    private String sedentary;
    /**
     * distanceUnit and weightUnit are strings too, so any code comparing them must match the exact
     * text, not a numeric code.
     */
    private String distanceUnit;
    private String weightUnit;
    private String wearHabit;
    private String smartReminder;
    /**
     * pai is a setting string, distinct from the pais record lists in LoadBizData and
     * CommitPaiData.
     */
    private String pai;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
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

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public void setDateDisplay(String dateDisplay) {
        this.dateDisplay = dateDisplay;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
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

    public String getWearHabit() {
        return wearHabit;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public String getPai() {
        return pai;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }
}
