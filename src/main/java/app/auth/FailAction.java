/*
 * Failure notifier adding nothing to BaseNotifier; both constructors pass the session, and
 * optionally the result, upward.
 */
package app.auth;

import androidx.annotation.NonNull;

public class FailAction extends BaseNotifier implements Fail {

    public FailAction(@NonNull Session session) {
        super(session);
    }

    public FailAction(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
