/*
 * Builds a blood-pressure upload: one username plus a list of readings, each holding a gt string
 * and type, sbp and dbp ints.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;

/**
 * Holds one user's blood-pressure readings for upload. The list is kept as given and is null until
 * set.
 */
public class CommitBloodPressure {
    String username;
    /**
     * The element type is the nested bloodPressure class, whose name this field shares; the fields
     * here have package access, so same-package code can bypass the getters.
     */
    ArrayList<bloodPressure> bloodPressure;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ArrayList<bloodPressure> getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(ArrayList<bloodPressure> bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    /**
     * Static, so readings are made without an outer instance; any int left unset reads 0.
     */
    public static class bloodPressure{
        String gt;
        int type;
        int sbp;
        int dbp;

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

        public int getSbp() {
            return sbp;
        }

        public void setSbp(int sbp) {
            this.sbp = sbp;
        }

        public int getDbp() {
            return dbp;
        }

        public void setDbp(int dbp) {
            this.dbp = dbp;
        }
    }
}
