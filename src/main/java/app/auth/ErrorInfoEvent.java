package app.auth;

import androidx.annotation.NonNull;

/**
 * Failure of a challenge-response OTP.
 */
public class ErrorInfoEvent extends SessionAction {
    public ErrorInfoEvent(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }
}
