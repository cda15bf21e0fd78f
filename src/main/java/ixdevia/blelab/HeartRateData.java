/*
 * Holds one heart rate reading, optionally with blood oxygen, timed as the BleDataTime's getTime()
 * divided by 1000 with integer truncation.
 */
package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

public class HeartRateData {
    public long Test_Time = 0;
    public int blood_oxygen = 0;
    public int Heart_Rate = 0;

    /**
     * Leaves blood_oxygen at its initial 0.
     */
    public HeartRateData(BleDataTime mBleDataTime, int heartRate) {
        this.Test_Time = mBleDataTime.time.getTime() / 1000;
        this.Heart_Rate = heartRate;
    }

    public HeartRateData(BleDataTime mBleDataTime, int heartRate, int blood_oxygen) {
        this.Test_Time = mBleDataTime.time.getTime() / 1000;
        this.Heart_Rate = heartRate;
        this.blood_oxygen = blood_oxygen;
    }
}
