/*
 * Uploads activity for one username as a list of Day entries, each wrapping a list of Detail
 * records, alongside a bind list of ThirdBinddata. A Detail holds start and end time strings, int
 * step, mode, distance, calorie and state values, and a livenCode string. A caller fills Detail
 * objects, groups them into a Day, and sets the list of days here; no day-level date or totals are
 * stored.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitSportData {

    private String username;
    /**
     * ThirdBinddata declares no fields, so its elements carry no data of their own; the list is
     * null until setBind runs.
     */
    private List<ThirdBinddata> bind;
    private List<Day> sportdata;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<ThirdBinddata> getBind() {
        return bind;
    }

    public void setBind(List<ThirdBinddata> bind) {
        this.bind = bind;
    }

    public List<Day> getSportdata() {
        return sportdata;
    }

    public void setSportdata(List<Day> sportdata) {
        this.sportdata = sportdata;
    }

    /**
     * A Day holds only its detail list, so which day it covers is known only from the startTime
     * and endTime of its Detail entries.
     */
    public static class Day {

        private List<Detail> detail;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }
    }

    public static class Detail {

        private String startTime;
        private String endTime;
        private int step;
        private int mode;
        private int distance;
        private int calorie;
        private String livenCode;
        private int state;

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

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getCalorie() {
            return calorie;
        }

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }

        public String getLivenCode() {
            return livenCode;
        }

        public void setLivenCode(String livenCode) {
            this.livenCode = livenCode;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
