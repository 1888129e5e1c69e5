/*
 * A single hook for code that must act once a playback ends.
 */
package callback;

/**
 * Told when a playback has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
