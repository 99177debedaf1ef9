package app.auth;

/**
 * Thrown on a bad use of an authentication request (e.g. a missing callback or an unsupported
 * platform); carries the auth-mode error code.
 */
public class AuthRequestException extends RuntimeException {

    private final int code;

    public AuthRequestException(int code, String message) {
        this(code, message, null);
    }

    public AuthRequestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
