/*
 * Action that may carry a SecureText OTP together with an int count exposed through getAttempts;
 * the recipient-only constructor leaves the OTP null.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class OtpRequest extends SessionAction implements ChallengeInfo {
    @Nullable
    private final SecureText otp;

    /**
     * Integer.MAX_VALUE is kept unless the three-argument constructor passes digits; OcraTask
     * passes the OTP lifespan there.
     */
    @Nullable
    private int digits = Integer.MAX_VALUE;

    public OtpRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session, recipient);
        this.otp = null;
    }

    /**
     * Sets the OTP with no recipient given, so the SessionAction superclass gets only the session.
     */
    public OtpRequest(@NonNull Session session, @NonNull SecureText otp) {
        super(session);
        this.otp = otp;
    }

    public OtpRequest(@NonNull Session session, @NonNull SecureText otp, @NonNull int digits) {
        super(session);
        this.otp = otp;
        this.digits = digits;
    }

    @Nullable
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
