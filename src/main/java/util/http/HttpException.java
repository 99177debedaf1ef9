package util.http;

/**
 * A failed HTTP exchange of the {@link HttpRequester}.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
