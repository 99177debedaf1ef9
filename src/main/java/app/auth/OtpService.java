/*
 * Generates counter-based and time-based codes, and OCRA codes from four BinaryData parts.
 * getOcraPasswordHash hashes a password and declares no checked exception.
 */
package app.auth;

public interface OtpService {
    SecureText getHotp(VerifyRequest request)
            throws VerificationException;

    int getLastOtpLifespan();

    SecureText getOcraOtp(VerifyRequest request, BinaryData question, BinaryData counter, BinaryData passwordHash, BinaryData sessionInfo)
            throws VerificationException;

    SecureText getOcraPasswordHash(SecureText password);

    SecureText getTotp(VerifyRequest request)
            throws VerificationException;
}
