package app.auth;

/**
 * A failure of an authentication mode (fingerprint). Carries the domain and code of a
 * {@link CodedException}.
 */
public class AuthModeException extends CodedException {

    public AuthModeException(int domain, int code, String message, Object... params) {
        super(domain, code, message, params);
    }

    public AuthModeException(int domain, int code, Throwable cause, String message, Object... params) {
        super(domain, code, cause, message, params);
    }
}
