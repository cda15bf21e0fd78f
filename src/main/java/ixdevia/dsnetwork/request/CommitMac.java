package ixdevia.dsnetwork.request;

/**
 * The device kind of the MAC is the manufCode of the request envelope.
 */
public class CommitMac {

    private String username;
    private String mac;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
