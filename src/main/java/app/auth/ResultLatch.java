package app.auth;

import java.util.concurrent.CountDownLatch;

/**
 * The result that ResultAwaiter waits for: set result, then release the latch.
 */
final class ResultLatch {

    static final CountDownLatch latch = new CountDownLatch(1);

    static volatile String result;

    private ResultLatch() {
    }
}
