package app.auth;

/**
 * Event posted once token cleanup is done. The recipient is optional.
 */
public class ValidationRequest extends ResponseEvent implements MarkerOperation {
    public ValidationRequest(@NeverNull Session session) {
        super(session);
    }

    public ValidationRequest(@NeverNull Session session, TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
