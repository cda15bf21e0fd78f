package ixdevia.blelab;

import ixdevia.desaypatterns.patterns.BleDataTime;

/**
 * One sport chip from the band. startTime is whole seconds since the epoch, sportsLong is seconds.
 */
public class SportsData {
    public long startTime = 0;
    public int sportsLong = 0;
    public int steps = 0;

    public SportsData(BleDataTime mBleDataTime, int sportsLong, int steps) {
        this.startTime = mBleDataTime.time.getTime() / 1000;
        this.sportsLong = sportsLong;
        this.steps = steps;
    }
}
