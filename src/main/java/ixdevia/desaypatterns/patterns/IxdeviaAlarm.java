/*
 * Holds one alarm's on/off flag, alarm time and repeat cycle; the times are kept as strings and
 * not parsed here. Every setter is public.
 */
package ixdevia.desaypatterns.patterns;

public class IxdeviaAlarm {

    boolean enable=false;
    String alarm_time;//闹钟时间
    String cycle_time;//闹钟提醒循环

    /**
     * Arguments run enable, cycle, then alarm time. Both times are strings, so swapping them still
     * compiles.
     */
    public IxdeviaAlarm(boolean enable,String cycle_time,String alarm_time) {

        setAlarmTime(alarm_time);
        setCycleTime(cycle_time);
        setEnable(enable);
    }
    public void setAlarmTime(String data){
        this.alarm_time=data;
    }
    public void setCycleTime(String data){
        this.cycle_time=data;
    }
    public void setEnable(boolean data){
        this.enable=data;
    }
    public String getAlarmTime(){
        return this.alarm_time;
    }
    public String getCycleTime(){
        return this.cycle_time;
    }
    public boolean getEnable(){
        return this.enable;
    }




}
