/*
 * Mutable holder of three ints, typesleep, twotime and onetime, exposed both as public fields and
 * through getters and setters. The constructor takes them in the order typesleep, twotime,
 * onetime, so twotime comes before onetime.
 */
package com.welsara.base.framework.ui;

public class SleepListDate {

    public int typesleep;
    public int twotime;
    public int onetime;

    public SleepListDate(int typesleep, int twotime, int onetime) {
        this.typesleep = typesleep;
        this.twotime = twotime;
        this.onetime = onetime;
    }

    public int getTypesleep() {
        return typesleep;
    }

    public void setTypesleep(int typesleep) {
        this.typesleep = typesleep;
    }

    public int getOnetime() {
        return onetime;
    }

    public void setOnetime(int onetime) {
        this.onetime = onetime;
    }

    public int getTwotime() {
        return twotime;
    }

    public void setTwotime(int twotime) {
        this.twotime = twotime;
    }
}
