/*
 * Defines a named token with a user ID and a soft flag. PIN changes take the old and the new PIN
 * as VerifyRequests.
 */
package app.auth;

public interface Token2 extends MultiAuthToken {
    void changePin(VerifyRequest oldPin, VerifyRequest newPin)
            throws SecureException;

    String getName();

    int getUserTokenId();

    boolean isSoft();

    void upgradeToMultiAuthMode(VerifyRequest pin);
}
