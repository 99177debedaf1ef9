package auth;

import app.auth.UnspecifiedException;

/**
 * A token is to be created under a name that a stored token already has.
 */
public class DuplicateTokenException extends UnspecifiedException {

    public DuplicateTokenException(String message) {
        super(message);
    }
}
