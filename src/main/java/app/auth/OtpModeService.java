/*
 * Produces codes for a VerifyRequest in three modes: mode 1 over amounts and a Currency, mode 2
 * either plain or over SecureText inputs, and mode 3 over a challenge. The boolean queries are
 * named for the amount and currency arguments of getOtpMode1, so consult them before that call.
 */
package app.auth;

import java.util.Currency;
import java.util.List;

public interface OtpModeService {
    SecureText getOtpMode1(VerifyRequest request, SecureText amount, SecureText amount2, Currency currency)
            throws VerificationException, TokenException;

    SecureText getOtpMode2(VerifyRequest request)
            throws VerificationException, TokenException;

    SecureText getOtpMode2Tds(VerifyRequest request, List<SecureText> inputs)
            throws VerificationException, TokenException;

    SecureText getOtpMode3(VerifyRequest request, SecureText challenge)
            throws VerificationException, TokenException;

    boolean isMode1AmountRequired();

    boolean isMode1CurrencyRequired();
}
