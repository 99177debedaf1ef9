package app.auth;

import androidx.annotation.NonNull;

/**
 * Posted when an account and its token were deleted.
 */
public class DeleteTokenEvent extends SessionAction {
    public DeleteTokenEvent(@NonNull Session session) {
        super(session);
    }
}
