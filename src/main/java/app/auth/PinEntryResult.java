/*
 * Pairs a session with the TokenInfo describing the failure and passes both to SessionAction.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Failure of disabling biometric authentication.
 */
public class PinEntryResult extends SessionAction {
    public PinEntryResult(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }
}
