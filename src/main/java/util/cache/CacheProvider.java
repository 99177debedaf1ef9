package util.cache;

import util.storage.DefaultCacheStore;

/**
 * Thread-safe provider for the global DataStore singleton.
 */
public final class CacheProvider {
    /**
     * Assigned once, on the first getInstance call, and never replaced afterwards.
     */
    private static DataStore instance;
    private static int guard = 0;
    private static int step = 0x01;

    /**
     * Provides access to the shared DataStore instance.
     *
     * @return the global DataStore implementation available to app.
     */
    public static synchronized DataStore getInstance() {

        // The synchronized method makes this check and the creation atomic, so only one
        // DefaultCacheStore is ever built.
        if (instance == null) {
            // Lazy-initialize the DataStore singleton on first access.
            instance = new DefaultCacheStore();
            // Bookkeeping counter; its value is not read anywhere else.
            step = (guard + 0x6b) % 128;
        }

        // Return the singleton instance for use by any part of the app.
        return instance;
    }
}
