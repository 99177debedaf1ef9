package app.auth;

/**
 * Prompt holding card fields given at construction. Each field may be null independently of the
 * others.
 */
public class CardDetailsRequest extends UserPrompt implements CardDetailsOperation {
    @CanBeNull
    private final String pan;

    @CanBeNull
    private final String expiry;

    @CanBeNull
    private final String cardholder;

    @CanBeNull
    private final String cvv;

    /**
     * All four card fields are optional, so callers must null-check each getter separately.
     */
    public CardDetailsRequest(@NeverNull Session session, @CanBeNull String pan, @CanBeNull String expiry,
                              @CanBeNull String cardholder, @CanBeNull String cvv) {
        super(session);
        this.pan = pan;
        this.expiry = expiry;
        this.cardholder = cardholder;
        this.cvv = cvv;
    }

    @CanBeNull
    @Override
    public String getPan() {
        return pan;
    }

    @CanBeNull
    @Override
    public String getExpiry() {
        return expiry;
    }

    @CanBeNull
    @Override
    public String getCardholder() {
        return cardholder;
    }

    @CanBeNull
    @Override
    public String getCvv() {
        return cvv;
    }

    @NeverNull
    @Override
    public TokenInfo getRecipient() {
        return null;
    }

    @Override
    public void onFinished() {
        // NOP
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
