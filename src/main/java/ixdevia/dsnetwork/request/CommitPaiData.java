/*
 * Uploads PAI records for one user; each PAI carries an int duration, paiValue and type plus a
 * startTime string, the same four fields as ResponsePaiData.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitPaiData {

    private String username;
    private List<PAI> pais;

    /**
     * The username can only be given here, as the class has no setter for it; pais stays null
     * until setPais runs.
     */
    public CommitPaiData(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public List<PAI> getPais() {
        return pais;
    }

    public void setPais(List<PAI> pais) {
        this.pais = pais;
    }

    /**
     * Static nested, so records are built without an outer instance; unset int fields read 0.
     */
    public static class PAI {

        private int duration;
        private int paiValue;
        private String startTime;
        private int type;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPaiValue() {
            return paiValue;
        }

        public void setPaiValue(int paiValue) {
            this.paiValue = paiValue;
        }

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
    }
}
