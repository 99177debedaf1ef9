package app.auth;

/**
 * Posted when the main screen starts fetching out-of-band messages for an account; no screen
 * subscribes to it.
 */
public interface KeyOperation extends Waitable {
    Account getKey();
}
