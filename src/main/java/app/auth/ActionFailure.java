package app.auth;

import androidx.annotation.NonNull;

/**
 * Posted when deleting an account fails.
 */
public class ActionFailure extends BaseRequest implements ErrorEvent {
    public ActionFailure(@NonNull Session session, @NonNull TokenInfo error) {
        super(session, error);
    }
}
