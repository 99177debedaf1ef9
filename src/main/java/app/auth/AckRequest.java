package app.auth;

import androidx.annotation.NonNull;

/**
 * Has no state of its own. The token is passed on to SessionAction.
 */
public class AckRequest extends SessionAction implements SyncEvent {
    public AckRequest(@NonNull Session session,
            @NonNull TokenInfo token) {
        super(session, token);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
