/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 */
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
