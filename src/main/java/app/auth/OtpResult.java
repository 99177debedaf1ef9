package app.auth;

/**
 * A generated OTP and its lifespan in seconds (Integer.MAX_VALUE when it does not expire), or a
 * cancelled result.
 */
public interface OtpResult extends Executable {
    SecureText getOtp();

    int getTimeout();
}
