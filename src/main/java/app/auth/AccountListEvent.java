package app.auth;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Posted once the engine has loaded the accounts at start-up.
 */
public class AccountListEvent extends WaitableOperation {
    @NonNull
    private final List<Account> accounts;

    public AccountListEvent(@NonNull Session session, @NonNull List<Account> accounts) {
        super(session);
        this.accounts = accounts;
    }

    @NonNull
    public List<Account> getAccounts() {
        return accounts;
    }
}
