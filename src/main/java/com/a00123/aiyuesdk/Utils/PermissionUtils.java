/*
 * Wraps one activity to check a storage write permission at runtime and, when it is missing, asks
 * the user for it. The answer arrives later in the activity's own onRequestPermissionsResult, not
 * through this class.
 */
package com.a00123.aiyuesdk.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks for the SDK's calls, on the caller's activity.
 */
public class PermissionUtils {

    /**
     * Both the check and the request run on this activity, so the result callback goes to it.
     */
    private final Activity activity;

    private PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new wrapper. Nothing is cached, so wrappers for different activities
     * don't interfere.
     */
    public static PermissionUtils getInstance(Activity activity) {
        return new PermissionUtils(activity);
    }

    /**
     * true when WRITE_EXTERNAL_STORAGE is granted. Otherwise the activity asks for it with
     * requestCode and false is returned; the answer goes to its onRequestPermissionsResult.
     */
    public boolean requestWriteSDCardPermissions(int requestCode) {
        // Activity.checkSelfPermission exists from API 23 on.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The request shows a dialog and returns at once. A false result means the answer is still
        // pending, not that the user refused.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
