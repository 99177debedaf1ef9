/*
 * Generates one-time codes for a VerifyRequest: counter-based and time-based values, plus OCRA
 * challenge responses and OCRA signatures over data fields, each in event and time variants.
 * getLastOtpLifespan is named for the latest code, so read it after a generating call.
 */
package app.auth;

import java.util.List;

public interface HotpService {
    SecureText getHotp(VerifyRequest request)
            throws VerificationException;

    int getLastOtpLifespan();

    SecureText getOcraEventChallengeResponse(VerifyRequest request, SecureText challenge)
            throws VerificationException;

    SecureText getOcraEventSignature(VerifyRequest request, List<SecureText> dataFields)
            throws VerificationException;

    SecureText getOcraTimeChallengeResponse(VerifyRequest request, SecureText challenge)
            throws VerificationException;

    SecureText getOcraTimeSignature(VerifyRequest request, List<SecureText> dataFields)
            throws VerificationException;

    SecureText getTotp(VerifyRequest request)
            throws VerificationException;
}
