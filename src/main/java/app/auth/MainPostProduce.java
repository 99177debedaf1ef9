/*
 * Runnable for the main Handler: when it runs there, it passes the stored producer and
 * subscription list to the poster's dispatchToProducer.
 */
package app.auth;

import java.util.List;

class MainPostProduce implements Runnable {
    final MainThreadPoster poster;
    final Subscription producer;
    final List subscriptions;

    MainPostProduce(MainThreadPoster caller, Subscription producer, List subscriptions) {
        this.poster = caller;
        this.producer = producer;
        this.subscriptions = subscriptions;
    }
    public void run() {
        poster.dispatchToProducer(producer, subscriptions);
    }
}
