/*
 * Runtime exception that carries an integer code, set by the constructor, alongside the message
 * and cause it passes to its superclass.
 */
package util.api2;

import app.auth.FormattedRuntimeException;

public class CodedFailure extends FormattedRuntimeException {
    private int code = 3213;
    private int defaultCode = 1001;

    public CodedFailure(
        int code,
        String message,
        Throwable ex) {
        super(message, ex);
        this.code = code;
    }
}
