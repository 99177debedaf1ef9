/*
 * Runnable for the main Handler: when it runs there, it hands the stored event and subscription to
 * the poster's dispatchToSubscriber.
 */
package app.auth;

class MainPostSubscribe implements Runnable {
    final MainThreadPoster poster;
    final Object event;
    final Subscription subscription;

    MainPostSubscribe(MainThreadPoster caller, Object event, Subscription subscription) {
        this.poster = caller;
        this.event = event;
        this.subscription = subscription;
    }
    public void run() {
        poster.dispatchToSubscriber(event, subscription);
    }
}
