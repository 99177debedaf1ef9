package app.auth;

/**
 * Thrown when a secret cannot be verified or used for a token operation (PIN or biometric
 * container, stored key). The codes are the 6xxx auth-mode codes, in domain 4000 as the
 * AuthModeException(4000, 62xx, ...) thrown next to it.
 */
public class VerificationException extends AuthModeException {

    private static final int DOMAIN = 4000;

    public VerificationException(int code, String message, Object... params) {
        super(DOMAIN, code, message, params);
    }

    public VerificationException(int code, Throwable cause, String message, Object... params) {
        super(DOMAIN, code, cause, message, params);
    }
}
