package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's load error.
 */
public class LoadAdError extends AdError {
    /**
     * Takes only a message, unlike the SDK's constructor.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
