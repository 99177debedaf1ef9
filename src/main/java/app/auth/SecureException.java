/*
 * Coded exception carrying an ErrorCode2. It is always built with the fixed codes 1000 and 3002
 * and a message formatted with Locale.US.
 */
package app.auth;

import java.util.Locale;

public class SecureException extends CodedException {
    private final transient ErrorCode2 code2;

    public SecureException(ErrorCode2 code) {
        this(code, "");
    }

    public SecureException(ErrorCode2 code, String s, Object... args) {
        this(code, null, s, args);
    }

    public SecureException(ErrorCode2 code, Throwable throwable, String s, Object... args) {
        // Locale.US keeps number formatting the same on every device: ("%.1f", 2.5) gives "2.5".
        super(1000, 3002, String.format(Locale.US, s, args), throwable);
        code2 = code;
    }

    public ErrorCode2 getErrorCode() {
        return code2;
    }
}
