package app.auth;

/**
 * Event carrying a generated OTP. When it is built from a recipient only, it carries no OTP.
 */
public class OtpRequest extends ResponseEvent implements ChallengeInfo {
    @CanBeNull
    private final SecureText otp;

    /**
     * Integer.MAX_VALUE is kept when no count is passed. getAttempts() returns this field.
     */
    @CanBeNull
    private int digits = Integer.MAX_VALUE;

    public OtpRequest(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session, recipient);
        this.otp = null;
    }

    public OtpRequest(@NeverNull Session session, @NeverNull SecureText otp) {
        super(session);
        this.otp = otp;
    }

    public OtpRequest(@NeverNull Session session, @NeverNull SecureText otp, @NeverNull int digits) {
        super(session);
        this.otp = otp;
        this.digits = digits;
    }

    @CanBeNull
    @Override
    public SecureText getChallenge() {
        return otp;
    }

    @Override
    public int getAttempts() {
        return digits;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
