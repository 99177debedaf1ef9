/*
 * Subclass of FormattedRuntimeException whose message-only constructor passes the text as the sole
 * argument of format "%s".
 */
package app.auth;

public class FormattedException extends FormattedRuntimeException {
    public FormattedException(String message) {
        super("%s", message);
    }

    public FormattedException(Throwable thrown, String msgFormat, Object... msgArgs) {
        super(thrown, msgFormat, msgArgs);
    }
}
