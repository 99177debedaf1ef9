/*
 * Runnable that passes each queued pending post to the poster's deliverPending in list order. It
 * then empties the list and removes it from the poster's queues collection.
 */
package app.auth;

import java.util.ArrayList;

class QueueDrainTask implements Runnable {
    final BackgroundPoster poster;
    final ArrayList queue;

    QueueDrainTask(final BackgroundPoster poster,
            final ArrayList q) {
        this.poster = poster;
        this.queue = q;
    }

    @Override
    public void run() {
        for (final BackgroundPoster.PendingPost pendingPost
                : (ArrayList<BackgroundPoster.PendingPost>)this.queue) {
            this.poster.deliverPending(pendingPost);
        }

        this.queue.clear();
        this.poster.queues.remove(this.queue);
    }
}
