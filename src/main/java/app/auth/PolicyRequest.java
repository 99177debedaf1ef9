package app.auth;

import androidx.annotation.NonNull;

public class PolicyRequest extends SessionAction implements PolicyRequestApi {
    private final Account account;

    /**
     * @param session   the user session
     * @param account account request data
     * @param info token information
     */
    public PolicyRequest(@NonNull final Session session,
                               @NonNull final Account account,
                               @NonNull final TokenInfo info) {
        super(session, info);
        this.account = account;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
