/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * The reward a watched video gives.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
