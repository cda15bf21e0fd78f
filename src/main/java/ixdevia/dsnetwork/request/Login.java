/*
 * Holds the username and passwd for a login in plain String fields, which the getters return
 * unchanged.
 */
package ixdevia.dsnetwork.request;

public class Login {

    private String username;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
