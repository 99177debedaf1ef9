/*
 * Wraps a session and its TokenInfo result, handing both straight to SessionAction's constructor.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Outcome of disabling biometric authentication.
 */
public class FallbackResult extends SessionAction {
    public FallbackResult(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }
}
