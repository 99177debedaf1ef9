package app.auth;

import java.util.Locale;

/**
 * Formatted runtime exception that allows to specify message in printf-style manner, e.g.
 * <code>throw new FormattedRuntimeException("value: %s", value);</code>
 *
 * @see java.util.Formatter
 * @see RuntimeException
 */
public class FormattedRuntimeException extends RuntimeException {

    /**
     * Constructor that creates instance with <tt>null</tt> message.
     */
    public FormattedRuntimeException() {
    }

    /**
     * Constructor.
     *
     * @param format
     *      Message template.
     * @param params
     *      Message parameters.
     */
    public FormattedRuntimeException(String format, Object... params) {
        this(null, format, params);
    }

    /**
     * Constructor.
     *
     * @param cause
     *      Cause.
     * @param format
     *      Message template.
     * @param params
     *      Message parameters.
     */
    public FormattedRuntimeException(Throwable cause, String format, Object... params) {
        // Unlike CodedException, a null format is not checked here, and String.format throws
        // NullPointerException for it. The US locale keeps number formatting independent of the
        // default locale.
        super(String.format(Locale.US, format, params), cause);
    }
}
