package ixdevia.dsnetwork.request;

/**
 * Blood-pressure upload; no caller fills it.
 */
public class CommitBloodPressure {
}
