/*
 * Names a username and a start and end date, all plain strings, for a data load; nothing here
 * checks the date format or that the start comes before the end.
 */
package ixdevia.dsnetwork.request;

public class LoadBizDataReq {

    private String username;
    private String startDate;
    private String endDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
