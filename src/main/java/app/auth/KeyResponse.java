package app.auth;

/**
 * Request carrying an account. The key has no null annotation and is stored exactly as given.
 */
public class KeyResponse extends BaseRequest implements KeyResponseOperation {
    private final Account key;

    public KeyResponse(@NeverNull Session session,
                       Account key,
                       @NeverNull TokenInfo recipient) {
        super(session, recipient);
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
