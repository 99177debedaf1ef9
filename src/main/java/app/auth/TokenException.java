/*
 * Builds a CodedException that always carries the fixed values 3000 and 4100 ahead of the message,
 * with or without a cause.
 */
package app.auth;

public class TokenException extends CodedException {
    public TokenException(String message) {
        super(3000, 4100, message);
    }

    public TokenException(Throwable cause, String message) {
        super(3000, 4100, cause, message);
    }
}
