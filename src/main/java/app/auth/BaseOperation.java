package app.auth;

import androidx.annotation.NonNull;

/**
 * Prompt that the screen can cancel. cancel() wakes the waiting engine thread, which then reads
 * isCancelled() and whether the user cancelled.
 */
abstract class BaseOperation extends WaitableOperation {
    private boolean cancelled;
    private boolean userCancelled;

    BaseOperation(@NonNull Session session) {
        super(session);
    }

    public void cancel(boolean byUser) {
        this.cancelled = true;
        this.userCancelled = byUser;
        signal();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }
}
