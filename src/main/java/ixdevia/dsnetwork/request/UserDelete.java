/*
 * Carries username, flag and passwd as strings; flag is free text here, so any value other than
 * the two documented ones is accepted unchecked.
 */
package ixdevia.dsnetwork.request;

/**
 * flag "user" deletes the account, "data" only its cloud records.
 */
public class UserDelete {

    private String username;
    private String flag;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
