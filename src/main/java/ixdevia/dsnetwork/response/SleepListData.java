/*
 * Holds one sleep entry: sleep and wake-up times kept as unparsed strings, plus a list of
 * SleepState codes. Plain getters and setters read and replace each field with no checks, and the
 * list is held by reference.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class SleepListData {

    private String sleepTime;
    private String wakeupTime;
    private List<SleepState> sleepState;

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public List<SleepState> getSleepState() {
        return sleepState;
    }

    public void setSleepState(List<SleepState> sleepState) {
        this.sleepState = sleepState;
    }
}
