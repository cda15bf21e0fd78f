package ixdevia.dsnetwork.response;

/**
 * A bound device: manufCode above 1000 is a scale, any other a band.
 */
public class MacInfo {
    public int manufCode;
    public String mac;
}
