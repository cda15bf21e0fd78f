/*
 * Carries a username, a gtype and an int goldVer; gtype is a String here, although CheckIdentify
 * and RequestIdentify hold gtype as an int.
 */
package ixdevia.dsnetwork.request;

public class LoadVersion {

    private String username;
    private String gtype;
    private int goldVer;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public int getGoldVer() {
        return goldVer;
    }

    public void setGoldVer(int goldVer) {
        this.goldVer = goldVer;
    }
}
