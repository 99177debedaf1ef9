package app.auth;

/**
 * Has no state of its own. The recipient is passed on to ResponseEvent.
 */
public class ResultRequest extends ResponseEvent implements ResultNotification {
    public ResultRequest(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
