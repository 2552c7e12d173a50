/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * A full-screen ad: a load answers with loaded, or failed for an empty ad unit id; show() on a
 * loaded ad opens it and then closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A missing unit id just fails here with no fill; Google's loadAd throws
        // IllegalStateException.
        Ads.answerLoad(adUnitId, adListener, fill -> loaded = fill);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Ads.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
