/*
 * Carries a username with a sport aim and a body-fat aim as unchecked strings, while the
 * AimSetdata reply holds the same two aims as ints.
 */
package ixdevia.dsnetwork.request;

public class CommitAim {

    private String username;
    private String sportAim;
    private String bodyfatAim;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSportAim() {
        return sportAim;
    }

    public void setSportAim(String sportAim) {
        this.sportAim = sportAim;
    }

    public String getBodyfatAim() {
        return bodyfatAim;
    }

    public void setBodyfatAim(String bodyfatAim) {
        this.bodyfatAim = bodyfatAim;
    }
}
