package app.auth;

import androidx.annotation.NonNull;

/**
 * A posted status query about an account's OOB messages. A handler ends it through setPending;
 * fetch only wakes waiters and leaves completed false.
 */
public class StatusRequest extends WaitableOperation implements OobFetchEvent {
    private boolean completed = false;
    private boolean pending;
    private final Account account;

    public StatusRequest(@NonNull Session session, Account account) {
        super(session);
        this.account = account;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void fetch() {
        signal();
    }

    public void onComplete() {
        completed = true;
        signal();
    }

    /**
     * Setting pending also marks the request completed and signals, so any answer ends the wait.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
        onComplete();
    }

    public void onFinished() {
        // Do nothing
    }

    @NonNull
    @Override
    public TokenInfo getResult() {
        return null;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPending() {
        return pending;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
