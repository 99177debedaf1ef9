/*
 * Approve-or-reject request with a result recipient, typed as an ErrorEvent; all behaviour comes
 * from BaseRequest.
 */
package app.auth;

import androidx.annotation.NonNull;

public class SubmitRequest extends BaseRequest implements ErrorEvent {
    public SubmitRequest(@NonNull Session session,
            @NonNull TokenInfo result) {
        super(session, result);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
