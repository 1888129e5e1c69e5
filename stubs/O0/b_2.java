package O0;

/**
 * Stand-in for the ad SDK's interstitial load callback: b when an ad is loaded, a when loading
 * failed.
 */
public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(B0.l_2 error) {
    }
}
