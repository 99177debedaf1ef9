/*
 * Approve-or-reject request with a recipient, typed as an OobErrorEvent; all behaviour comes from
 * BaseRequest.
 */
package app.auth;

import androidx.annotation.NonNull;

public class PinRequest extends BaseRequest implements OobErrorEvent {
    public PinRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
