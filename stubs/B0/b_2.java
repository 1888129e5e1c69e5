package B0;

/**
 * Stand-in for the ad SDK's error: c is its message.
 */
public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
