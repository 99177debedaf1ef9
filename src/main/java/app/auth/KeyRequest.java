package app.auth;

/**
 * Notifier carrying only the account. Its recipient is the new Result created by BaseNotifier.
 */
public class KeyRequest extends BaseNotifier implements KeyOperation {
    private final Account key;

    public KeyRequest(@NeverNull Session session, @NeverNull Account key) {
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
