package app.auth;

/**
 * Owner of the measurement state (BundleState) and of its uploads; its state may only be touched
 * on its worker thread.
 */
interface StoreOwner {

    /** Throws when called off the owner's worker thread. */
    void checkOnWorkerThread();

    AppIdFormatter getLogger();

    Config getConfig();

    void prepareUpload();

    void upload();

    /** The owner's configuration, checked before it is used. */
    interface Config {
        void check();
    }
}
