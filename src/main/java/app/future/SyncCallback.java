/*
 * Turns the Callback notifications into a blocking wait. A completion, a result or an error each
 * count down a one-shot latch, which releases any thread parked in await or awaitTimeout.
 */
package app.future;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class SyncCallback implements Callback {

    private final CountDownLatch latch;

    SyncCallback(CallbackOwner owner) {
        latch = new CountDownLatch(1);
    }

    @Override
    public final void onComplete() {
        latch.countDown();
    }

    @Override
    public final void onResult(Object result) {
        latch.countDown();
    }

    public final void await() throws InterruptedException {
        latch.await();
    }

    @Override
    public final void onError(Exception e) {
        latch.countDown();
    }

    /**
     * Returns false if the timeout passes before any notification arrives; a notification that
     * comes later just counts down a latch that is already at zero.
     */
    public final boolean awaitTimeout(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }
}
