/*
 * Supplies the calling thread's BackgroundPoster2, or null if none is set. A PostingThread sets
 * its poster on start and clears it on stop.
 */
package app.auth;

class ThreadLocalPosterProvider implements DeliveryContextProvider {
    private static final ThreadLocal<BackgroundPoster2> currentPoster = new ThreadLocal<BackgroundPoster2>();

    public DeliveryContext getContext() {
        return getCurrentPoster();
    }

    static {
        // Registers one provider when the class is first initialized.
        DeliveryContextRegistry.addProvider( new ThreadLocalPosterProvider() );
    }

    static void setPoster( BackgroundPoster2 p ) {
        currentPoster.set( p );
    }
    static void clearPoster() {
        currentPoster.remove();
    }

    public BackgroundPoster2 getCurrentPoster() {
        return currentPoster.get();
    }

    /**
     * Only the calling thread's own poster matches, so posters from other threads are not handled.
     */
    public boolean handles(DeliveryContext caller) {
        return caller == currentPoster.get();
    }
}
