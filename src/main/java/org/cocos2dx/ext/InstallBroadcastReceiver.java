/*
 * Forwards package install and removal broadcasts to native code. start registers one receiver on
 * the current activity for added and removed packages under the package data scheme, and stop
 * unregisters it. m_receiver holds the registered instance, so repeated starts never leave two
 * receivers registered.
 */
package org.cocos2dx.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cocos2dx.lib.Cocos2dxHelper;

//监听相关类
public class InstallBroadcastReceiver extends BroadcastReceiver {

    public static InstallBroadcastReceiver m_receiver = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The data URI has the form package:com.example.app, so getSchemeSpecificPart yields
            // just the package name passed to native code.
            InstallFinishCallBack(intent.getData().getSchemeSpecificPart());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            UnInstallFinishCallBack(intent.getData().getSchemeSpecificPart());
        }
    }

    public static void start() {
        // Unregisters any earlier receiver first so the new one replaces it.
        stop();
        InstallBroadcastReceiver receiver = new InstallBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        Cocos2dxHelper.getActivity().registerReceiver(receiver, filter);
        m_receiver = receiver;
    }

    /**
     * Clearing the field makes a second call harmless.
     */
    public static void stop() {
        if (m_receiver != null) {
            Cocos2dxHelper.getActivity().unregisterReceiver(m_receiver);
            m_receiver = null;
        }
    }

    public static native void InstallFinishCallBack(String strPackageName);
    public static native void UnInstallFinishCallBack(String strPackageName);
}
