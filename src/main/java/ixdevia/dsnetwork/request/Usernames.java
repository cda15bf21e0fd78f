package ixdevia.dsnetwork.request;

public class Usernames {
    private String username;

    /**
     * The username is fixed at construction; the getter lets fastjson send it.
     */
    public Usernames(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
