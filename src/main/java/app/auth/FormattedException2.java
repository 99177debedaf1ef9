/*
 * Builds a runtime exception whose message is formatted from a pattern and arguments, optionally
 * with a cause.
 */
package app.auth;

import java.util.Locale;

public class FormattedException2 extends FormattedRuntimeException {

    public FormattedException2() {

        super();

    }

    public FormattedException2(String format, Object... args) {

        this(null, format, args);
    }

    public FormattedException2(Throwable throwable, String format, Object... args) {

        // Locale.US keeps "%.1f" of 1.5 as "1.5" on any default locale.
        super(String.format(Locale.US, format, args), throwable);
    }
}
