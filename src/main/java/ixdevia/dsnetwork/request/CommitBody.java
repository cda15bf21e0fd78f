/*
 * Pairs a username with a list of BodyfatData weighings, the same record type that LoadBizData
 * carries in its bodyfats list; the list is stored as given.
 */
package ixdevia.dsnetwork.request;

import java.util.List;
import ixdevia.dsnetwork.response.BodyfatData;

public class CommitBody {

    private String username;
    private List<BodyfatData> bodyfats;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BodyfatData> getBodyfats() {
        return bodyfats;
    }

    public void setBodyfats(List<BodyfatData> bodyfats) {
        this.bodyfats = bodyfats;
    }
}
