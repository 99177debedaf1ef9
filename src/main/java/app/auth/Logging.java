package app.auth;

/**
 * The app's event bus. The engine posts its operations through track(); the application and the
 * attached presenters receive them in their @Subscribe methods on the main thread.
 */
public final class Logging {
    private static volatile EventBus bus = new EventBus();
    private static boolean mainPosterInstalled;

    private Logging() {
    }

    /**
     * Starts a fresh bus for the application and registers the application on it. Must run on
     * the main thread.
     */
    public static synchronized void init(Object application) {
        if (!mainPosterInstalled) {
            AndroidPosterProvider.install();
            mainPosterInstalled = true;
        }
        bus = new EventBus();
        bus.register(application);
    }

    public static void track(Object event) {
        bus.post(event);
    }

    public static void onPresenterAttached(Object presenter) {
        bus.register(presenter);
    }

    public static void onPresenterDestroyed(Object presenter) {
        bus.unregister(presenter);
    }
}
