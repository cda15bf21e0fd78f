package ixdevia.dsnetwork.request;

/**
 * A third-party binding; the app always sends an empty list of them.
 */
public class ThirdBinddata {
}
