package com.baidu.mapapi.map;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * A change of the map's status.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
