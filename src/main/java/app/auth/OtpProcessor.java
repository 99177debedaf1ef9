package app.auth;

/**
 * Two overloads, one returning a Result and one an OtpResponse.
 */
public interface OtpProcessor {
    Result process(Session session, String tokenId, String type);
    OtpResponse process(
            Session session, String tokenId, String otp, String data, String encryption);
}
