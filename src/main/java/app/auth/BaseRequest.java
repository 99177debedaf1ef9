package app.auth;

/**
 * Base for requests answered by success or failure. Flags are set before signal(), so waiters see
 * the outcome.
 */
class BaseRequest extends WaitableOperation implements Operation {
    @NeverNull
    private final TokenInfo recipient;
    private boolean approved;
    private boolean rejected;

    BaseRequest(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session);
        this.recipient = recipient;
    }

    @Override
    @NeverNull
    public TokenInfo getResult() {
        return recipient;
    }

    @Override
    public void onSuccess() {
        this.approved = true;
        signal();
    }

    /**
     * Failure also clears approved, so a later failure overrides an earlier success. Rejected is
     * never reset.
     */
    @Override
    public void onFailure() {
        this.approved = false;
        this.rejected = true;
        signal();
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isRejected() {
        return rejected;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
