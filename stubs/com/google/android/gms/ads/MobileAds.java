/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * A plain ad service: see AdView, InterstitialAd and RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd sRewardedVideoAd = null;

    public static void initialize(Context context, String applicationId) {
    }

    /** One rewarded video ad for the app, as the service gives. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null)
            sRewardedVideoAd = new RewardedVideoAd();
        return sRewardedVideoAd;
    }
}
