/*
 * One heart-rate sample as a gt string and an int gv, the same shape as CommitHeartRate.HeartRate.
 */
package ixdevia.dsnetwork.response;

public class HeartEntity {

    private String gt;
    private int gv;

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }
}
