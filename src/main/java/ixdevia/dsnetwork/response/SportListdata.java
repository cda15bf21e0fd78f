/*
 * Holds one activity span: a step count, start and end times as strings, and an integer state.
 * Each field is read and set with no checks; unset ints read as zero and unset strings as null.
 */
package ixdevia.dsnetwork.response;

public class SportListdata {

    private int step;
    private String startTime;
    private String endTime;
    private int state;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
