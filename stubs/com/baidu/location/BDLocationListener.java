/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
