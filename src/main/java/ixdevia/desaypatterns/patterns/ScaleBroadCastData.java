/*
 * Carries one scale reading: time, scale type, weight, impedance and battery level. Every field
 * except battery is set only by the constructor, because their setters are private.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleBroadCastData {
    private Date time;
    private int scaleType = 0;
    private float weight = 0;
    private int impedance = 0;
    /**
     * The constructor's battery argument always replaces the default 100, and setBattery can
     * change it later.
     */
    private int battery = 100;

    /**
     * Values are stored as given, with no range or unit checks; a null Time is kept and returned
     * by getTime.
     */
    public ScaleBroadCastData(Date Time, int ScaleType, float Weight, int Impedance, int battery) {
        setTime(Time);
        setImpedance(Impedance);
        setScaleType(ScaleType);
        setWeight(Weight);
        setBattery(battery);
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }

    private void setImpedance(int Impedance) {
        this.impedance = Impedance;
    }

    public int getImpedance() {
        return this.impedance;
    }

    private void setTime(Date Time) {
        this.time = Time;
    }

    public Date getTime() {
        return this.time;
    }

    private void setScaleType(int ScaleType) {
        this.scaleType = ScaleType;
    }

    public int getScaleType() {
        return this.scaleType;
    }

    private void setWeight(float Weight) {
        this.weight = Weight;
    }

    public float getWeight() {
        return this.weight;
    }
}
