/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): only what AdmobUtil calls.
 * A rewarded video ad: a load answers with loaded, or failed for an empty ad unit id; show() on a
 * loaded video opens, starts, completes, rewards and closes it. While paused, answers wait for
 * resume; destroy drops the listener and the loaded video.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Ads;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean paused = false;
    private final List<Runnable> held = new ArrayList<>();

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fill = Ads.canFill(adUnitId);
        answer(() -> {
            loaded = fill;
            if (fill)
                listener.onRewardedVideoAdLoaded();
            else
                listener.onRewardedVideoAdFailedToLoad(Ads.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        answer(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
                public String getType() {
                    return "coins";
                }

                public int getAmount() {
                    return 1;
                }
            });
            listener.onRewardedVideoAdClosed();
        });
    }

    private void answer(Runnable answer) {
        Ads.post(() -> {
            if (paused)
                held.add(answer);
            else if (listener != null)
                answer.run();
        });
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        for (Runnable answer : held)
            Ads.post(answer);
        held.clear();
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
        held.clear();
    }
}
