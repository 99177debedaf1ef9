package app.auth;

import androidx.annotation.NonNull;

/**
 * Posted when an account was registered; the screen then checks whether its token needs a PIN.
 */
public class CardEvent extends SessionAction {
    @NonNull
    private final Account account;

    public CardEvent(@NonNull Session session, @NonNull TokenInfo result, @NonNull Account account) {
        super(session, result);
        this.account = account;
    }

    @NonNull
    public Account getAccount() {
        return account;
    }
}
