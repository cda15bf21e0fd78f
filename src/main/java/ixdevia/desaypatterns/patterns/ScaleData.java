/*
 * Mutable scale reading with type, weight, impedance and time. All setters are public, so any
 * holder can change a reading after construction.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleData {
    /**
     * Type codes; 240 (SCALE_FAT) equals the 0xf0 default in ScaleSelectData. setScaleType does
     * not check that a value is one of these four.
     */
    public static final int SCALE_BODY = 224;
    public static final int SCALE_KITCHEN = 160;
    public static final int SCALE_BABY = 176;
    public static final int SCALE_FAT = 240;

    private int scaleType = SCALE_FAT;
    private float weight = 0;
    private int impedance = 0;
    /**
     * Package-private, so code in this package can read it directly.
     */
    Date time;

    public ScaleData(Date Time, int ScaleType, float Weight, int Impedance) {
        setTime(Time);
        setImpedance(Impedance);
        setScaleType(ScaleType);
        setWeight(Weight);
    }

    public void setWeight(float Weight) {
        this.weight = Weight;
    }

    public void setScaleType(int ScaleType) {
        this.scaleType = ScaleType;
    }

    public void setTime(Date Time) {
        this.time = Time;
    }

    public void setImpedance(int Impedance) {
        this.impedance = Impedance;
    }

    public int getScaleType() {
        return this.scaleType;
    }

    public Date getTime() {
        return this.time;
    }

    public int getImpedance() {
        return this.impedance;
    }

    public float getWeight() {
        return this.weight;
    }
}
