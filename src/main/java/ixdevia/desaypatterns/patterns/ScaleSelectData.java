/*
 * Pairs a scale reading with a user account and two flags. pick is fixed at construction, while
 * select and the nickname can change later through public setters. All other fields have private
 * setters and are set only by the constructor.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleSelectData {

    private String userAccount;
    /**
     * 0xf0 equals ScaleData.SCALE_FAT (240), but the constructor always overwrites it with
     * ScaleType.
     */
    private int scaleType = 0xf0;
    private float weight = 0;
    private int impedance = 0;
    private boolean pick = false;
    /**
     * Starts false, and only setSelect changes it.
     */
    private boolean select = false;
    Date time;
    /**
     * Stays null until setUserNikeName is called, so getUserNikeName returns null until then.
     */
    private String userNikeName = null;

    public ScaleSelectData(String UserAccount, Date Time, int ScaleType, float Weight, int Impedance, boolean Pick) {
        setDate(Time);
        setImpedance(Impedance);
        setScaleType(ScaleType);
        setWeight(Weight);
        setUserAccount(UserAccount);
        setPick(Pick);
    }

    public void setUserNikeName(String name) {
        this.userNikeName = name;
    }

    public String getUserNikeName() {
        return this.userNikeName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean getSelect() {
        return select;
    }

    private void setPick(boolean Pick) {
        this.pick = Pick;
    }

    public boolean getPick() {
        return this.pick;
    }

    private void setUserAccount(String UserAccount) {
        this.userAccount = UserAccount;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    private void setWeight(float Weight) {
        this.weight = Weight;
    }

    private void setScaleType(int ScaleType) {
        this.scaleType = ScaleType;
    }

    private void setDate(Date Time) {
        this.time = Time;
    }

    private void setImpedance(int Impedance) {
        this.impedance = Impedance;
    }

    public int getScaleType() {
        return this.scaleType;
    }

    /**
     * Returns the stored Date itself, not a copy, so changes made to it affect this object.
     */
    public Date getDate() {
        return this.time;
    }

    public int getImpedance() {
        return this.impedance;
    }

    public float getWeight() {
        return this.weight;
    }
}
