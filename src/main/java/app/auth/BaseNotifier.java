/*
 * Response operation that carries a TokenInfo recipient and hands it back through getResult; a
 * caller can supply the recipient or let a fresh Result stand in.
 */
package app.auth;

import androidx.annotation.NonNull;

class BaseNotifier extends WaitableOperation implements ResultOperation {
    @NonNull
    private final TokenInfo recipient;

    BaseNotifier(@NonNull Session session) {
        super(session);
        // With no recipient given, a new default Result becomes the value that getResult returns.
        this.recipient = new Result();
    }

    BaseNotifier(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session);
        this.recipient = recipient;
    }

    @NonNull
    @Override
    public TokenInfo getResult() {
        return recipient;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
