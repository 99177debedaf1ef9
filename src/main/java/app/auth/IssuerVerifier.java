/*
 * Checks an entered issuer code and reports blocked or last-attempt verification state.
 */
package app.auth;

public interface IssuerVerifier {
    public boolean verifyIssuerCode(SecureText userInput, VerifyRequest request)
            throws VerificationException, RequestException;

    boolean isVerifyBlocked();

    boolean isVerifyLastAttempt();
}
