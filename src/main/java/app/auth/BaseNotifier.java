package app.auth;

/**
 * Notifier that always exposes a recipient, whichever constructor is used.
 */
class BaseNotifier extends WaitableOperation implements ResultOperation {
    @NeverNull
    private final TokenInfo recipient;

    /**
     * With no recipient given, a new Result is created, so the recipient field is never left null.
     */
    BaseNotifier(@NeverNull Session session) {
        super(session);
        this.recipient = new Result();
    }

    BaseNotifier(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session);
        this.recipient = recipient;
    }

    @NeverNull
    @Override
    public TokenInfo getRecipient() {
        return recipient;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
