package app.auth;

import androidx.annotation.NonNull;

/**
 * Outcome of enabling biometric authentication: OK, or a cancelled result.
 */
public class PinResult extends SessionAction {
    public PinResult(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }
}
