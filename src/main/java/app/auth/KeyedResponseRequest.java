package app.auth;

import androidx.annotation.NonNull;

/**
 * Response event bundling the account, a handler built from a received message, and an enabled
 * flag. The recipient is handed to SessionAction.
 */
public class KeyedResponseRequest extends SessionAction implements KeyedResponseOperation {
    private final Account key;

    @NonNull
    private final OobMessageHandler keyInfo;
    private final boolean enabled;

    public KeyedResponseRequest(@NonNull Session session,
                                @NonNull Account key,
                                @NonNull TokenInfo recipient,
                                @NonNull OobMessageHandler keyInfo,
                                boolean enabled) {
        super(session, recipient);
        this.key = key;
        this.keyInfo = keyInfo;
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public OobMessageHandler getKeyInfo() {
        return keyInfo;
    }

    @NonNull
    @Override
    public Account getKey() {
        return key;
    }

    @Override
    public boolean isEnabled() {
        return enabled ;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
