/*
 * A checked exception that carries an integer domain and code alongside a printf-style message.
 * The subclasses here fix the domain and often the code.
 */
package app.auth;

import java.util.Locale;

public class CodedException extends Exception {

    private final int domain;
    private final int code;

    public CodedException(int domain, int code, String message, Object... params) {
        this(domain, code, null, message, params);
    }

    public CodedException(int domain, int code, Throwable cause, String message, Object... params) {
        // A null message becomes an empty string without formatting. Any other message is
        // formatted with the US locale and the given params.
        super(message == null ? "" : String.format(Locale.US, message, params), cause);

        this.domain = domain;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getDomain() {
        return domain;
    }
}
