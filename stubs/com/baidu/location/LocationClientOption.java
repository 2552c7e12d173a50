/*
 * Stand-in for Baidu's location SDK (it needs a device and Baidu's servers; not served here): only
 * what BaiduHelper calls.
 * The stand-in gives one fix a request, whatever the options say; it reads only setIsNeedAddress.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean mIsNeedAddress = false;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * This is ignored, so fixes keep Android's WGS84 coordinates; Baidu's client returns the type
     * asked for, such as bd09ll.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
