/*
 * Checked exception whose message is built with String.format from a pattern and arguments,
 * optionally wrapping a cause.
 */
package util.client2;

public class ClientException extends Exception {

    public ClientException() {
        super();
    }
    public ClientException(String string, Object... params) {
        // Delegates with a null cause, so getCause() returns null.
        this(null, string, params);
    }

    public ClientException(Throwable e, String string, Object... params) {
        super(String.format(string, params), e);
    }
}
