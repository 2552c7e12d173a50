/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * A banner view: a load answers its listener with loaded, or failed for an empty ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // This ignores the size and the request; Google's AdView throws IllegalStateException if
        // the size or unit id is unset.
        Ads.answerLoad(adUnitId, adListener, fill -> {
        });
    }
}
