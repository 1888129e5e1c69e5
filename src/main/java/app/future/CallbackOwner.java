package app.future;

/**
 * Whatever a callback is made for.
 */
public interface CallbackOwner {
}
