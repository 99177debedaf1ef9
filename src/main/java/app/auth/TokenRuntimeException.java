/*
 * Unchecked exception that hands its message, optional format arguments and optional cause
 * unchanged to FormattedRuntimeException.
 */
package app.auth;

public class TokenRuntimeException extends FormattedRuntimeException {
    public TokenRuntimeException() {
    }

    public TokenRuntimeException(String message, Object... args) {
        super(message, args);
    }

    public TokenRuntimeException(Throwable cause, String message, Object... args) {
        super(cause, message, args);
    }
}
