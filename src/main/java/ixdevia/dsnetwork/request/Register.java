/*
 * Carries username, email, pin and passwd as plain strings; nothing here checks them or enforces
 * which ones are set, so the caller chooses the fields each event needs.
 */
package ixdevia.dsnetwork.request;

/**
 * Sent for a new account (event 2005) and for a new password (event 2004).
 */
public class Register {

    private String username;
    private String email;
    /**
     * CheckIdentify also carries a pin string next to the username.
     */
    private String pin;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
