/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 * Facebook's screens answer through request codes from the offset given to sdkInitialize up to
 * 100 above it: login at the offset, share one above.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static int sRequestCodeOffset = 0xface;

    public static synchronized void sdkInitialize(Context applicationContext, int callbackRequestCodeOffset) {
        // This takes any offset; Facebook's SDK throws FacebookException for a negative offset or
        // a changed one.
        sRequestCodeOffset = callbackRequestCodeOffset;
    }

    public static int getCallbackRequestCodeOffset() {
        return sRequestCodeOffset;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= sRequestCodeOffset && requestCode < sRequestCodeOffset + 100;
    }
}
