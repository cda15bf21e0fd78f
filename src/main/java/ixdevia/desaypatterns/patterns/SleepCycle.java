/*
 * Records a sleep cycle's start and its deep and light durations. The package-private constructor
 * sets Sleep_Long to their sum, but later changes to the public fields do not update it.
 */
package ixdevia.desaypatterns.patterns;

public class SleepCycle {
    public long Start_Time = 0;
    public int Sleep_Long = 0;
    public int Deep_Sleep_Long = 0;
    public int Light_Sleep_Long = 0;

    SleepCycle(long start_time, int deep_slp_time, int light_slp_time) {
        Sleep_Long = deep_slp_time + light_slp_time;
        Deep_Sleep_Long = deep_slp_time;
        Light_Sleep_Long = light_slp_time;
        Start_Time = start_time;
    }
}
