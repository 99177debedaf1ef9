/*
 * Runs one batch of BackgroundPoster jobs in list order, then empties the list and removes it from
 * the owner's batches.
 */
package app.auth;

import java.util.ArrayList;

/**
	 * Runnable used to run our batching queue.
	 */
class BatchRunnable implements Runnable {
    final BackgroundPoster owner;
    final ArrayList pending;
	BatchRunnable(BackgroundPoster owner, ArrayList pending ) {
            this.owner = owner;
            this.pending = pending;
	}
	public void run() {
            // The cast is unchecked, so any element that is not a Job throws ClassCastException
            // here.
            for (BackgroundPoster.Job nextJob : (ArrayList<BackgroundPoster.Job>)pending) {
		owner.invoke(nextJob.receiver, nextJob.method, nextJob.arguments,
				nextJob.flags, nextJob.callback);
            }
            pending.clear();
            owner.batches.remove(pending);
	}
}
