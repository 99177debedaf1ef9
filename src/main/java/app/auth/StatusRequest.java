package app.auth;

/**
 * A posted status query. A handler ends it through setPending; onStart only wakes waiters and
 * leaves completed false.
 */
public class StatusRequest extends WaitableOperation implements StatusOperation {
    private boolean completed = false;
    private boolean pending;

    public StatusRequest(@NeverNull Session session) {
        super(session);
    }

    @Override
    public void onStart() {
        signal();
    }

    @Override
    public void onComplete() {
        completed = true;
        signal();
    }

    /**
     * Setting pending also marks the request completed and signals, so any answer ends the wait.
     */
    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
        onComplete();
    }

    @Override
    public void onFinished() {
        // Do nothing
    }

    @NeverNull
    @Override
    public TokenInfo getRecipient() {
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
