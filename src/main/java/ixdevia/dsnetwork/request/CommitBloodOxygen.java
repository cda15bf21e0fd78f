/*
 * Request body pairing a username with a list of blood-oxygen records, each a bloodOxygen holding
 * a string gt and the ints type and bo.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;

public class CommitBloodOxygen {
    String username;
    ArrayList<bloodOxygen> bloodOxygen;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ArrayList<bloodOxygen> getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(ArrayList<bloodOxygen> bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    /**
     * Static nested, so records can be created without an outer instance; the int fields stay 0
     * until set.
     */
    public static class bloodOxygen{
        String gt;
        int type;
        int bo;

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getBo() {
            return bo;
        }

        public void setBo(int bo) {
            this.bo = bo;
        }
    }
}
