/*
 * Waitable operation that exposes a result but adds no behavior: its four lifecycle hooks are
 * empty and getResult() returns null.
 */
package app.auth;

import androidx.annotation.NonNull;

public class ImmediateOperation extends WaitableOperation implements ResultOperation {

    public ImmediateOperation(@NonNull Session session) {
        super(session);
    }

    public void onStart() {
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return null;
    }

    public void onStop() {
    }

    public void onToggle(boolean active) {
    }

    public void onReset() {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
