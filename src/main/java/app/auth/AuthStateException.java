package app.auth;

/**
 * Thrown when a token, PIN or provisioning step finds itself in a state it cannot go on from.
 */
public class AuthStateException extends RuntimeException {

    public AuthStateException(String message) {
        super(message);
    }

    public AuthStateException(Throwable cause, String message) {
        super(message, cause);
    }

    public AuthStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
