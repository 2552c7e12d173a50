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
        final boolean fill = Ads.canFill(adUnitId);
        Ads.post(() -> {
            if (fill)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(Ads.ERROR_CODE_NO_FILL);
        });
    }
}
