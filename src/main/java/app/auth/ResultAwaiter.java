/*
 * Blocks the caller until ResultLatch.latch is released, then returns the string in
 * ResultLatch.result.
 */
package app.auth;

import java.util.concurrent.Callable;

final class ResultAwaiter implements Callable {

	@Override
	public Object call() throws InterruptedException {
		return awaitResult();
		}

	public String awaitResult() throws InterruptedException {
		ResultLatch.latch.await();
		return ResultLatch.result;
		}

	}
