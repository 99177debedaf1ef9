/*
 * Yields a DCV value for a VerifyRequest and reports an int lifespan that is named as that of the
 * latest value.
 */
package app.auth;

public interface DcvService {
    SecureText getDcv(VerifyRequest request)
            throws VerificationException;

    int getLastDcvLifespan();
}
