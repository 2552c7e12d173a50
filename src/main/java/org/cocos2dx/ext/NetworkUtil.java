/*
 * Reads the active network from the ConnectivityManager on the engine's static context and answers
 * two questions about it. Both methods return false when there is no active network.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NetworkUtil {
	/**
	 * Returns null both when the service is missing and when there is no active network, so
	 * callers need only one null check.
	 */
	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * true when the active network is connected.
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * true when the active network is Wi-Fi.
	 */
	public static boolean isWifi() {
		NetworkInfo info = getActiveNetworkInfo();
		// Only the network type is checked, not its connection state.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
