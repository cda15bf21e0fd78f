/*
 * Wraps one state code string, stored and returned unchanged with no validation.
 */
package ixdevia.dsnetwork.response;

public class SleepState {

    private String stateCode;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
