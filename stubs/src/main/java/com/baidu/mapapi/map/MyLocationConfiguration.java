package com.baidu.mapapi.map;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * Only the location layer's display mode is used; this stand-in draws it the same in every mode.
 */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
