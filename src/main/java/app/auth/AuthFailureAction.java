package app.auth;

import androidx.annotation.NonNull;

/**
 * Failure of enabling biometric authentication.
 */
public class AuthFailureAction extends BaseRequest implements ErrorEvent {
    /**
     * An error event carrying the session and the TokenInfo that describes the failure.
     */
    public AuthFailureAction(@NonNull Session session, @NonNull TokenInfo error) {
        super(session, error);
    }
}
