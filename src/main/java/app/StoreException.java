package app;

/**
 * Thrown when an asset store cannot tell whether an asset exists.
 */
public class StoreException extends Exception {

    public StoreException(String message) {
        super(message);
    }
}
