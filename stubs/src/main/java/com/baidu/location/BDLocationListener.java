package com.baidu.location;

/*
 * 
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
