package ixdevia.dsnetwork.request;

public class Usernames {
    private String username;

    /**
     * The username is fixed at construction, with no getter or setter.
     */
    public Usernames(String username) {
        this.username = username;
    }
}
