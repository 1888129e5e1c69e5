/*
 * Three ways a piece of work can end, reported to the implementer.
 */
package app.future;

/**
 * Told how a piece of work ended: done, done with a result, or failed.
 */
public interface Callback {
    void onComplete();

    void onResult(Object result);

    void onError(Exception e);
}
