package com.baidu.mapapi.map;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
