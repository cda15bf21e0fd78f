/*
 * Request body for uploading sleep records: a username plus a list of upLoadsleep entries. Each
 * entry holds wake-up and sleep times, an int wakeup, a gtime and a quantity, and lists sleepState
 * spans with start, end and a state code, all stored as strings.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;
import java.util.List;

public class NewCommitSleep {

    private String username;
    private ArrayList<upLoadsleep> mSleepData;
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    /**
     * These accessors are named getSleep and setSleep, so a serializer reading bean accessors
     * exposes this list as sleep, not mSleepData.
     */
    public ArrayList<upLoadsleep> getSleep() {
        return mSleepData;
    }
    public void setSleep(ArrayList<upLoadsleep> upLoadsleep) {
        this.mSleepData = upLoadsleep;
    }

    public static class upLoadsleep {

        private String wakeupTIme;
        private int wakeup;
        /**
         * Boxed, so it stays null until setGtime runs, while wakeup and quantity start at 0; the
         * setter takes an int, so it can't be set back to null.
         */
        private Integer gtime;
        private String sleepTime;
        private float quantity;
        private List<sleepState> sleepState;
        public void setWakeup(int wakeup) {
            this.wakeup = wakeup;
        }
        public int getWakeup() {
            return wakeup;
        }
        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }
        public String getSleepTime() {
            return sleepTime;
        }
        public void setGtime(int gtime) {
            this.gtime = gtime;
        }
        public Integer getGtime() {
            return gtime;
        }

        public void setWakeupTIme(String wakeupTIme) {
            this.wakeupTIme = wakeupTIme;
        }
        public String getWakeupTIme() {
            return wakeupTIme;
        }
        public void setQuantity(float quantity) {
            this.quantity = quantity;
        }
        public float getQuantity() {
            return quantity;
        }
        public List<sleepState> getSleepState() {
            return sleepState;
        }
        public void setSleepState(List<sleepState> sleepState) {
            this.sleepState = sleepState;
        }
    }

    /**
     * The times and stateCode are strings, so their format and the meaning of each code are set by
     * whoever fills them.
     */
    public static class sleepState {

        private String endTime;
        private String startTime;
        private String stateCode;
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public void setStateCode(String stateCode) {
            this.stateCode = stateCode;
        }
        public String getEndTime() {
            return endTime;
        }
        public String getStartTime() {
            return startTime;
        }
        public String getStateCode() {
            return stateCode;
        }
    }
}
