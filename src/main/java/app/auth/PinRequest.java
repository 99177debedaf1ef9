package app.auth;

/**
 * Has no state of its own. Approval, rejection and the result all come from BaseRequest.
 */
public class PinRequest extends BaseRequest implements PinOperation {
    public PinRequest(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session, recipient);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
