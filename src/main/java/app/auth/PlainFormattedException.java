package app.auth;

/**
 * Simple effective printf()-style exception.
 */
public class PlainFormattedException extends FormattedRuntimeException {

    /**
     * Constructor.
     *
     * @param format
     *      Message template.
     * @param params
     *      Message parameters.
     */
    public PlainFormattedException(String format, Object... params) {
        // Passes no cause, so the message is formatted with US locale rules.
        super(format, params);
    }
}
