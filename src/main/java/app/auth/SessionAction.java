package app.auth;

import androidx.annotation.NonNull;

/**
 * Completing this action only calls the inherited signal(); it adds no other behavior of its own.
 */
public class SessionAction extends BaseNotifier implements Executable {

    public SessionAction(@NonNull Session session) {
        super(session);
    }

    public SessionAction(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }

    @Override
    public void complete() {
        signal();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
