/*
 * Request body holding just a username with a plain getter and setter.
 */
package ixdevia.dsnetwork.request;

public class LoadUseage {
    String  username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
