/*
 * Checks InterstitialAds' static state after AppTest has opened main. An ad is loaded, and its
 * request carries the ads library's npa extra only while PREF_CONSENT_IS_EU is true. Showing an ad
 * replaces it, and a dismissal with no current screen loads nothing.
 */
package app.vocab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.bratedex.app.en.grevocabulary.AppTest;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;

public class InterstitialAdsTest extends AppTest {

    private static String npa() {
        // Null when the request built by the last loadAd has no npa entry.
        return InterstitialAds.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void openingAScreenLoadsAnAdAskingNonPersonalisedByConsent() {
        assertNotNull(InterstitialAds.interstitialAd);
        assertEquals("1", npa());

        AppPreferences.putBoolean(main, "PREF_CONSENT_IS_EU", false);
        InterstitialAds.getInstance().loadAd(main);
        assertNull(npa());
        AppPreferences.putBoolean(main, "PREF_CONSENT_IS_EU", true);
        InterstitialAds.getInstance().loadAd(main);
        assertEquals("1", npa());
    }

    @Test
    public void showingTheAdClearsItAndItsDismissalLoadsTheNext() {
        InterstitialAd first = InterstitialAds.interstitialAd;
        AppPreferences.putBoolean(main, "PREF_CONSENT_IS_EU", false);
        main.setUpScreen();
        assertNotNull(InterstitialAds.interstitialAd);
        // A different object shows that the shown ad was dropped and that its dismissal loaded a
        // fresh one, built with consent now false.
        assertNotSame(first, InterstitialAds.interstitialAd);
        assertNull(npa());

        // Without a current screen the dismissal loads nothing, so the shown ad stays cleared.
        InterstitialAds.getInstance().setActivity(null);
        main.setUpScreen();
        assertNull(InterstitialAds.interstitialAd);
        // Hands main back to the ads so the shared state is usable again.
        main.initActivity(main);
    }
}
