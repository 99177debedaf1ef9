/*
 * Runtime exception that passes a format string and its arguments unchanged to
 * FormattedRuntimeException's constructor.
 */
package util.formatted;

import app.auth.FormattedRuntimeException;

public class FormattedException extends FormattedRuntimeException {
    public FormattedException(
        String format,
        Object... args) {
        super(format, args);
    }
}
