/*
 * One PAI record: a startTime string and int type, paiValue and duration. Its fields match
 * CommitPaiData.PAI, but the two are separate classes, so moving a record between them means
 * copying each field.
 */
package ixdevia.dsnetwork.response;

public class ResponsePaiData {

    private String startTime;
    private int type;
    private int paiValue;
    private int duration;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPaiValue() {
        return paiValue;
    }

    public void setPaiValue(int paiValue) {
        this.paiValue = paiValue;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
