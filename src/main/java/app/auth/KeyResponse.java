/*
 * Approve-or-reject request that also exposes an Account through RefreshEvent.getAccount,
 * alongside the recipient held by BaseRequest.
 */
package app.auth;

import androidx.annotation.NonNull;

public class KeyResponse extends BaseRequest implements RefreshEvent {
    private final Account key;

    public KeyResponse(@NonNull Session session,
                       Account key,
                       @NonNull TokenInfo recipient) {
        super(session, recipient);
        this.key = key;
    }

    @Override
    public Account getAccount() {
        return key;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
