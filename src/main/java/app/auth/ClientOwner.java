package app.auth;

/**
 * Owner of a ClientStateManager, told just before the manager becomes connected.
 */
public interface ClientOwner {
   void beforeConnected();
}
