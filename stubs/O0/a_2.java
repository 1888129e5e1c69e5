package O0;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial ad (ad services are not rebuilt here). Loading answers at
 * once with an ad; showing it reports shown, then dismissed, through its full-screen callback,
 * and puts nothing on the screen.
 */
public class a_2 {
    private B0.k_2 callback;

    /**
     * Loads an interstitial for the unit id and request, and hands it to the load callback.
     */
    public static void b(Activity activity, String adUnitId, B0.g_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    /**
     * Sets the full-screen callback.
     */
    public void c(B0.k_2 callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad.
     */
    public void e(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
