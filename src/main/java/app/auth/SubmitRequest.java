package app.auth;

/**
 * Has no state of its own. The result is stored as BaseRequest's recipient.
 */
public class SubmitRequest extends BaseRequest implements SubmitOperation {
    public SubmitRequest(@NeverNull Session session,
            @NeverNull TokenInfo result) {
        super(session, result);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
