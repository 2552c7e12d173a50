package org.cocos2dx.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//监听相关类
public class InstallBroadcastReceiver extends BroadcastReceiver {

    public static InstallBroadcastReceiver m_receiver = null;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void start() {
    }

    public static void stop() {
    }

    /**
     * Implemented in native code. Each callback receives a package name.
     */
    public static native void InstallFinishCallBack(String strPackageName);
    public static native void UnInstallFinishCallBack(String strPackageName);
}
