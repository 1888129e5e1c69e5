package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the ad SDK's interstitial ad (ad services are not rebuilt here). Loading answers at
 * once with an ad; showing it reports shown, then dismissed, through its full-screen callback,
 * and puts nothing on the screen.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    /**
     * Loads an interstitial for the unit id and request, and hands it to the load callback.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Never calls onAdFailedToLoad and ignores unit id and request; the SDK fetches an ad and
        // can report failure.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad.
     */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
