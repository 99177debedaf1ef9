package app.auth;

/**
 * Response event bundling the account, a handler built from a received message, and an enabled
 * flag. The recipient is handed to ResponseEvent.
 */
public class KeyedResponseRequest extends ResponseEvent implements KeyedResponseOperation {
    private final Account key;

    @NeverNull
    private final OobMessageHandler keyInfo;
    private final boolean enabled;

    public KeyedResponseRequest(@NeverNull Session session,
                                @NeverNull Account key,
                                @NeverNull TokenInfo recipient,
                                @NeverNull OobMessageHandler keyInfo,
                                boolean enabled) {
        super(session, recipient);
        this.key = key;
        this.keyInfo = keyInfo;
        this.enabled = enabled;
    }

    @NeverNull
    @Override
    public OobMessageHandler getKeyInfo() {
        return keyInfo;
    }

    @NeverNull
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
