package util.message;

import app.auth.ServerException;

/**
 * A fetched message whose content cannot be read as an OOB message.
 */
public class InvalidMessageException extends ServerException {

    public InvalidMessageException(String message) {
        super(message);
    }
}
