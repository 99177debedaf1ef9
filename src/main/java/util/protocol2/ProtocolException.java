package util.protocol2;

/**
 * A simple general exception to throw if encountered errors in the protocol.
 */
public class ProtocolException extends Exception {
    public ProtocolException() {
        super();
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProtocolException(String message) {
        super(message);
    }

}
