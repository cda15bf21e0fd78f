/*
 * Request body for uploading live sport records: a username over a list of RTsportdata, each a
 * list of Detail segments holding a route of Location points, heart-rate samples and per-segment
 * figures.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitRealSport {

    String username;
    List<RTsportdata> rtsportdata;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public void setRtsportdata(List<RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }

    public static class RTsportdata {
       public List<Detail> detail;
    }

    public static class Detail {

        /**
         * The boxed Integer and Float fields can stay null when a value is absent, while
         * Location's primitive latitude and longitude default to 0.0.
         */
        public List<Location> location;
        public List<HeartRate> heartrates;
        public Float calorie;
        public Integer speed;
        public Integer freq;
        public Integer pace;
        public String endTime;
        public String startTime;
        public Integer distance;

        public Integer step;
        public Integer foreland;

    }
    public static class Location{
        public Integer direct;
        public Integer speed;
        public double latitude;
        public double longitude;
        public String time;
    }

    public static class HeartRate{
        public String gt;
        public String gv;
    }
}
