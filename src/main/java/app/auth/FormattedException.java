package app.auth;

import java.util.Locale;

public class FormattedException extends FormattedRuntimeException {
    public FormattedException(String message) {
        super(message);
    }

    public FormattedException(Throwable thrown, String msgFormat, Object... msgArgs) {
        super(String.format(Locale.US, msgFormat, msgArgs), thrown);
    }
}
