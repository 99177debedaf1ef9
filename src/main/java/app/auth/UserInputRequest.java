/*
 * Waitable request for user input with a label, hint and detail. Answering with respond() and
 * ending with cancel() or complete() both wake the waiter. isCompleted() tells the two outcomes
 * apart, and isSelected() records the flag passed to cancel.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UserInputRequest extends WaitableOperation implements ChallengeEvent {

    private String label;
    private String hint;
    private String detail;
    private boolean completed = false;
    private boolean cancellable;
    private boolean dismissable;
    private boolean selected;

    public UserInputRequest(@NonNull Session session, boolean cancellable, boolean dismissable) {
        super(session);
        this.cancellable = cancellable;
        this.dismissable = dismissable;
    }

    @Override
    public void respond(@NonNull String label, @Nullable String hint, @Nullable String detail) {
        // The fields are set before signal(), so the woken waiter sees them, and completed stays
        // false on this path.
        this.label = label;
        this.hint = hint;
        this.detail = detail;
        signal();
    }

    @Override
    public boolean hasChallenge() {
        // Reports the cancellable flag from construction.
        return cancellable;
    }

    @Override
    public boolean hasPin() {
        // Reports the dismissable flag from construction.
        return dismissable;
    }

    public void onCancel() {
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return null;
    }

    public void complete() {
        completed = true;
        signal();
    }

    @Override
    public void cancel(boolean selected) {
        // The flag is stored before complete() signals, so the waiter sees it.
        this.selected = selected;
        complete();
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
