package app.auth;

import androidx.annotation.NonNull;

/**
 * Failure of an account registration. The engine thread waits on it until the screen answers:
 * confirm() asks for a retry, dismiss() gives up.
 */
public class OperationResultEvent extends BaseRequest {
    public OperationResultEvent(@NonNull Session session, @NonNull TokenInfo error) {
        super(session, error);
    }

    /**
     * The account's policy, title, registration code and user id are not shown by the screen;
     * only the error is.
     */
    public OperationResultEvent(@NonNull Session session, @NonNull TokenInfo error,
            PendingRequest policy, String title, String registrationCode, String userId) {
        super(session, error);
    }
}
