package app.auth;

import androidx.annotation.NonNull;

/**
 * Has no state of its own. The recipient is passed on to SessionAction.
 */
public class ResultRequest extends SessionAction implements ResultNotification {
    public ResultRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
