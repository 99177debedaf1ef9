/*
 * Holds an Account alongside the session given to BaseNotifier and returns it unchanged from
 * getKey, while toString adds nothing to the parent's.
 */
package app.auth;

import androidx.annotation.NonNull;

public class KeyRequest extends BaseNotifier implements KeyOperation {
    private final Account key;

    public KeyRequest(@NonNull Session session, @NonNull Account key) {
        super(session);
        this.key = key;
    }

    @Override
    public Account getKey() {
        return key;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
