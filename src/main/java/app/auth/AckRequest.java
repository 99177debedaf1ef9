package app.auth;

/**
 * Has no state of its own. The token is passed on to ResponseEvent.
 */
public class AckRequest extends ResponseEvent implements AckOperation {
    public AckRequest(@NeverNull Session session,
            @NeverNull TokenInfo token) {
        super(session, token);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
