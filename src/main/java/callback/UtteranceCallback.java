/*
 * Recording progress: countdown text updates, then one end signal.
 */
package callback;

/**
 * Told of a recording's countdown text, and when the recording ends.
 */
public interface UtteranceCallback {
    void onUpdate(String text);

    void onComplete();
}
