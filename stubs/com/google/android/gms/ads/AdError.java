package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's error, with its message.
 */
public class AdError {
    private final String message;

    /**
     * Takes only a message, unlike the SDK's AdError, which also takes a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
