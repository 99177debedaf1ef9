/*
 * Checked exception for auth failures, built from either a message or a wrapped cause.
 */
package app.auth;

import androidx.annotation.NonNull;

public class AuthException extends Exception {

    public AuthException(@NonNull String message) {
        super(message);
    }

    public AuthException(@NonNull Exception cause) {
        super(cause);
    }
}
