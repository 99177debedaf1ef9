package app.auth;

/**
 * The token type and status of an account's pending registration.
 */
public interface PendingRequest {

    AuthMode getTokenType();

    Marker getStatus();
}
