/*
 * Keeps one interstitial ad loaded through the Google Mobile Ads SDK. loadAd builds a request,
 * marked non-personalised when the stored consent flag says so. When the load succeeds, the ad
 * goes into a static field and gets adCallback attached. showAd shows that ad if one is ready.
 * Once shown, the reference is cleared, and when the user dismisses the ad, adCallback loads the
 * next one with the activity last passed to setActivity. All ad state sits in static fields shared
 * by the singleton.
 */
package app.vocab;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAds {
    private static final InterstitialAds instance;
    static Activity currentActivity;
    static InterstitialAd interstitialAd;
    static AdRequest adRequest;

    static {
        instance = new InterstitialAds();
    }

    private InterstitialAds() {
    }

    public static InterstitialAds getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        try {
            currentActivity = activity;
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    public void loadAd(final Activity activity) {

        try {
            // The consent flag defaults to true when never stored, so requests are
            // non-personalised until it is set to false.
            boolean isEuConsent = AppPreferences.getBoolean(activity, "PREF_CONSENT_IS_EU", true);
            Bundle extras = new Bundle();
            if (isEuConsent) {
                //   If you choose to send it only when the user is inside the European Economic Area, set "npa" to "1".
                extras.putString("npa", "1");
            }

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            // Loading is asynchronous: interstitialAd keeps its previous value until one of these
            // callbacks runs.
            InterstitialAd.load(activity, activity.getString(R.string.prod_adunit_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;
                            ad.setFullScreenContentCallback(adCallback);
                            Log.i("TN", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            Log.i("TN", adError.getMessage());
                            // A failed load leaves no ad, so showAd only logs until a later load
                            // succeeds.
                            interstitialAd = null;
                        }
                    });
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Returns true whether or not an ad was shown, so the result tells the caller nothing.
     */
    public boolean showAd(Activity activity) {

        // play this interstitial
        try {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return true;
    }

    //-----------------------------------------------------------------------------------------------------------
    FullScreenContentCallback adCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed; load the next ad.
            Log.d("TN", "The ad was dismissed.");

            try {
                // Depends on setActivity having been called; with no activity recorded, no next ad
                // is loaded.
                if (currentActivity != null)
                    loadAd(currentActivity);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.d("TN", "The ad failed to show.");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            interstitialAd = null;
            Log.d("TAG", "The ad was shown.");
        }
    };
}
