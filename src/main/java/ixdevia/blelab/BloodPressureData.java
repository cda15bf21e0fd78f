/*
 * Holds one blood pressure reading: systolic, diastolic, and the BleDataTime's getTime() divided
 * by 1000, truncated to whole seconds.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

public class BloodPressureData {
    public long Test_Time = 0;
    public int dbp = 0;
    public int sbp = 0;

    public BloodPressureData(BleDataTime mBleDataTime, int sbp, int dbp) {
        this.Test_Time = mBleDataTime.time.getTime() / 1000;
        this.sbp = sbp;
        this.dbp = dbp;
    }
}
