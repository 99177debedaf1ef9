/*
 * Base for approve-or-reject requests that carry a TokenInfo recipient; confirm and dismiss record
 * the outcome in two flags and then call signal.
 */
package app.auth;

import androidx.annotation.NonNull;

class BaseRequest extends WaitableOperation implements Operation {
    @NonNull
    private final TokenInfo recipient;
    private boolean approved;
    private boolean rejected;

    BaseRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session);
        this.recipient = recipient;
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return recipient;
    }

    @Override
    public void confirm() {
        // The flag is set before signal() so the outcome is already recorded when signal runs.
        this.approved = true;
        signal();
    }

    @Override
    public void dismiss() {
        // Clears approved and sets rejected, then signals; confirm sets only approved and leaves
        // rejected as it was.
        this.approved = false;
        this.rejected = true;
        signal();
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isRejected() {
        return rejected;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
