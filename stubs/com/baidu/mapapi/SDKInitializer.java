/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 * Nothing needs setting up for the stand-in.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Baidu's initialize checks the app's API key; this one reads nothing.
     */
    public static void initialize(Context context) {
    }
}
