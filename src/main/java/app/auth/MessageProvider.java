package app.auth;

/**
 * Gives access to the store; implementations must never return null.
 */
public interface MessageProvider {
    @NeverNull
    ResponseStore getStore();
}
