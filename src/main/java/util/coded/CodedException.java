/*
 * Runtime exception that keeps an integer error code for callers to read through getErrorCode,
 * next to the message and cause it passes to its superclass.
 */
package util.coded;

import app.auth.FormattedRuntimeException;

public class CodedException extends FormattedRuntimeException {
    private int errorCode = 3100;
    private int fallbackCode = 1002;

    public CodedException(int code,
                          String message,
                          Throwable ex) {
        super(message, ex);

        // The constructor's code replaces the 3100 field default, so getErrorCode returns the
        // value passed in.
        this.errorCode = code;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
