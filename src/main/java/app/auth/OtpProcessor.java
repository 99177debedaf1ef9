package app.auth;

/**
 * Registers (OtpResponse) and unregisters (Result) an OOB transport.
 */
public interface OtpProcessor {
    Result unregister(Session session, String tokenId, String type);
    OtpResponse register(
            Session session, String tokenId, String otp, String data, String encryption);
}
