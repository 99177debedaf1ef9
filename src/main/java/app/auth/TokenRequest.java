/*
 * Approve-or-reject request with a recipient, typed as an ErrorEvent; all behaviour comes from
 * BaseRequest.
 */
package app.auth;

import androidx.annotation.NonNull;

public class TokenRequest extends BaseRequest implements ErrorEvent {
    public TokenRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
