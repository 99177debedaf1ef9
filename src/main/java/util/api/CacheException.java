package util.api;

import java.io.IOException;

/**
 * A store's file or key store could not be read or written.
 */
public class CacheException extends IOException {

    public CacheException(Throwable cause, String message) {
        super(message, cause);
    }
}
