package com.baidu.mapapi.map;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * What an overlay is made from; BaiduMap.addOverlay turns it into the overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
