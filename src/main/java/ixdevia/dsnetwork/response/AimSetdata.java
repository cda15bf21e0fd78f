/*
 * Holds the sport and body-fat aims as ints, while CommitAim sends them as strings, so values must
 * be converted between the two.
 */
package ixdevia.dsnetwork.response;

public class AimSetdata {

    private int sportAim;
    private int bodyfatAim;

    public int getSportAim() {
        return sportAim;
    }

    public void setSportAim(int sportAim) {
        this.sportAim = sportAim;
    }

    public int getBodyfatAim() {
        return bodyfatAim;
    }

    public void setBodyfatAim(int bodyfatAim) {
        this.bodyfatAim = bodyfatAim;
    }
}
