/*
 * Signals a failed request, tagging each instance with the fixed value 3000 and the network error
 * code.
 */
package app.auth;

public class RequestException extends CodedException {
    public RequestException(String message) {
        super(3000, NetworkErrors.ERROR_CODE, message);
    }

    public RequestException(Throwable cause, String message) {
        super(3000, NetworkErrors.ERROR_CODE, cause, message);
    }
}
