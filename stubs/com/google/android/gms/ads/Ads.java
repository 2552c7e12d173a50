/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * How the plain service answers: on the main thread, a load fails (ERROR_CODE_NO_FILL) when the ad
 * unit id is empty and is loaded otherwise.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class Ads {
    /**
     * Google's SDK has this code as AdRequest.ERROR_CODE_NO_FILL, with the same value.
     */
    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void post(Runnable answer) {
        sMain.post(answer);
    }

    public static boolean canFill(String adUnitId) {
        return adUnitId != null && adUnitId.length() > 0;
    }

    /** A banner's or interstitial's load: filled hears the outcome first, then the listener. */
    static void answerLoad(String adUnitId, final AdListener listener, final Consumer<Boolean> filled) {
        final boolean fill = canFill(adUnitId);
        post(() -> {
            filled.accept(fill);
            if (fill)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }
}
