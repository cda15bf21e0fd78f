/*
 * Bundles five lists: sports, dayHeartrates, sleeps, pais and bodyfats. Each list is null until
 * its setter runs, so readers should check for null as well as for an empty list before iterating.
 */
package ixdevia.dsnetwork.response;

import java.util.List;

public class LoadBizData {

    private List<SportListdata> sports;
    private List<HeartDay> dayHeartrates;
    private List<SleepListData> sleeps;
    /**
     * pais holds ResponsePaiData, which has the same four fields as CommitPaiData.PAI.
     */
    private List<ResponsePaiData> pais;
    private List<BodyfatData> bodyfats;

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public List<SleepListData> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<SleepListData> sleeps) {
        this.sleeps = sleeps;
    }

    public List<ResponsePaiData> getPais() {
        return pais;
    }

    public void setPais(List<ResponsePaiData> pais) {
        this.pais = pais;
    }

    public List<BodyfatData> getBodyfats() {
        return bodyfats;
    }

    public void setBodyfats(List<BodyfatData> bodyfats) {
        this.bodyfats = bodyfats;
    }
}
