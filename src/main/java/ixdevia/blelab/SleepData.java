package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

import java.util.Date;

/**
 * One sleep chip from the band: its start and the raw chip type (1 wake, 2 walk, 3 run, 11 light,
 * 12 deep, 13 not worn).
 */
public class SleepData {
    public Date Start_Time;
    public int Sleep_Type = 0;

    public SleepData(BleDataTime mBleDataTime, int sleepType) {
        this.Start_Time = mBleDataTime.time;
        this.Sleep_Type = sleepType;
    }
}
