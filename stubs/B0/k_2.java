package B0;

/**
 * Stand-in for the ad SDK's full-screen content callback: b dismissed, c failed to show, e shown.
 */
public abstract class k_2 {
    public void b() {
    }

    public void c(b_2 error) {
    }

    public void e() {
    }
}
