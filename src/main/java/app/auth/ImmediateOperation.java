package app.auth;

import androidx.annotation.NonNull;

/**
 * Waitable operation whose lifecycle callbacks are all empty. A thread can still block on it and
 * be signalled.
 */
public class ImmediateOperation extends WaitableOperation implements Immediate {

    public ImmediateOperation(@NonNull Session session) {
        super(session);
    }

    @Override
    public void onStart() {
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return null;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onToggle(boolean active) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
