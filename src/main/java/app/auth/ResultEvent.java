package app.auth;

import androidx.annotation.NonNull;

/**
 * Outcome of a PIN change: OK, or a cancelled result.
 */
public class ResultEvent extends SessionAction {
    public ResultEvent(@NonNull Session session) {
        super(session);
    }

    public ResultEvent(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }
}
