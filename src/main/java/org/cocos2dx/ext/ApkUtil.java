/*
 * Answers package queries through the engine's static context: whether a given package is
 * installed, and this app's versionName.
 */
package org.cocos2dx.ext;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ApkUtil {
	/**
	 * true when the PackageManager knows the package.
	 */
	public static boolean isApkInstalled(String packageName) {
		// getPackageInfo with flags 0 asks for no extra details. Only whether it throws
		// NameNotFoundException matters.
		try {
			Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * This app's versionName, or "" when it can't be read.
	 */
	public static String getVersionName() {
		Context ctx = Cocos2dxActivity.getContext();
		try {
			// versionName is null when the manifest sets none; that case also returns "".
			String strVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return strVersion == null ? "" : strVersion;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
