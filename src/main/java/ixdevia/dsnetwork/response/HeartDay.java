/*
 * Holds one day's list of HeartEntity samples, with no date or time bounds of its own.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class HeartDay {

    private List<HeartEntity> heartrates;

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
