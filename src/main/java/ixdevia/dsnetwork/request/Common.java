package ixdevia.dsnetwork.request;

/**
 * Request with no fields (settings and MAC downloads).
 */
public class Common {
}
