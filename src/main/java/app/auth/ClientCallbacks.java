package app.auth;

/**
 * A client's callbacks, attached to the ClientStateManager that holds the client.
 */
public interface ClientCallbacks {
   void attach(ClientStateManager manager);
}
