package app.vocab;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

public class InterstitialAds {
    private static final InterstitialAds instance;
    static Activity currentActivity;
    static O0.a_2 interstitialAd;
    static B0.g_2 adRequest;

    static {
        InterstitialAds interstitialAds = new InterstitialAds();
        instance = interstitialAds;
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
            // The consent flag defaults to true, so if it was never stored the request still
            // carries "npa" = "1".
            boolean isEuConsent = AppPreferences.getBoolean(activity, "PREF_CONSENT_IS_EU", true);
            Bundle extras = new Bundle();
            if (isEuConsent) {
                //   If you choose to send it only when the user is inside the European Economic Area, set "npa" to "1".
                extras.putString("npa", "1");
            }

            // The request is kept in a static field and replaced on every load.
            adRequest = new B0.g_2.a_2()
                    .b(AdMobAdapter.class, extras)
                    .g();
            // Loading is asynchronous. interstitialAd keeps its previous value until one of the
            // callbacks below runs.
            O0.a_2.b(activity, activity.getString(R.string.prod_adunit_id), adRequest,
                    new O0.b_2() {
                        @Override
                        public void b(Object ad) {
                            onLoaded((O0.a_2) ad);
                        }

                        public void onLoaded(O0.a_2 ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;
                            ad.c(adCallback);
                            Log.i("TN", "onAdLoaded");
                        }

                        @Override
                        public void a(B0.l_2 adError) {
                            Log.i("TN", adError.c());
                            // Cleared on failure so that showAd only logs until a later load
                            // succeeds.
                            interstitialAd = null;
                        }
                    });
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * Always returns true, whether or not anything was shown.
     */
    public boolean showAd(Activity activity) {

        // play this interstitial
        try {
            if (interstitialAd != null) {
                interstitialAd.e(activity);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        return true;
    }

    //-----------------------------------------------------------------------------------------------------------
    B0.k_2 adCallback = new B0.k_2() {
        @Override
        public void b() {
            // Called when fullscreen content is dismissed; load the next ad.
            Log.d("TN", "The ad was dismissed.");

            try {
                // currentActivity is set only through setActivity. While it is null, no reload
                // follows a dismissal.
                if (currentActivity != null)
                    loadAd(currentActivity);
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        @Override
        public void c(B0.b_2 adError) {
            // Called when fullscreen content failed to show.
            Log.d("TN", "The ad failed to show.");
        }

        @Override
        public void e() {
            // Called when fullscreen content is shown.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            interstitialAd = null;
            Log.d("TAG", "The ad was shown.");
        }
    };
}
