/*
 * Marker action with no data of its own, sent with or without a recipient; RemoveTokensTask
 * dispatches it after its token cleanup.
 */
package app.auth;

import androidx.annotation.NonNull;

public class ValidationRequest extends SessionAction implements MarkerOperation {
    public ValidationRequest(@NonNull Session session) {
        super(session);
    }

    public ValidationRequest(@NonNull Session session, TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
