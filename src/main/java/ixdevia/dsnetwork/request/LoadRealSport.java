/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package ixdevia.dsnetwork.request;

public class LoadRealSport {

}
