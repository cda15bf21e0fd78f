package ixdevia.dsnetwork.request;

/**
 * Sport and sleep download request; no caller fills it.
 */
public class LoadSportData {
}
