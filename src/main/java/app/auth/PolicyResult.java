/*
 * A request result that pairs the session and token info held by BaseRequest with a non-null
 * account, which RegistrationEvent consumers read through getAccount.
 */
package app.auth;

import androidx.annotation.NonNull;

public class PolicyResult extends BaseRequest implements RegistrationEvent {
    @NonNull
    private final Account account;

    public PolicyResult(@NonNull final Session session,
                                  @NonNull final Account account,
                                  @NonNull final TokenInfo tokenInfo) {
        super(session, tokenInfo);
        // The account is stored once and never replaced.
        this.account = account;
    }

    @Override
    @NonNull
    public Account getAccount() {
        return this.account;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
