/*
 * Request event built from a session and a result, adding nothing to the base request.
 */
package app.auth;

import androidx.annotation.NonNull;

public class CompletionAction extends BaseRequest implements ErrorResultEvent {

    public CompletionAction(@NonNull Session session, @NonNull TokenInfo result) {
        super(session, result);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
