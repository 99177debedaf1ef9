/*
 * Waitable operation that wakes its waiter on either progress or cancel and marks itself completed
 * in both cases.
 */
package app.auth;

import androidx.annotation.NonNull;

class PendingOperation extends WaitableOperation implements ProgressListener {

    private final boolean dismissable;

    private boolean completed;

    public PendingOperation(@NonNull Session session, boolean dismissable) {
        super(session);
        this.dismissable = dismissable;
    }

    @Override
    public void cancel() {
        completed = true;
        signal();
    }

    @Override
    public boolean isDone() {
        // Reports the dismissable flag given at construction, not whether the operation has
        // completed. Use isCompleted() for that.
        return dismissable;
    }

    @Override
    public void onProgress(@NonNull VerifyRequest container) {
        completed = true;
        signal();
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
