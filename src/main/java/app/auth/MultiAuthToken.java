package app.auth;

import java.util.Set;

/**
 * Auth modes (PIN plus e.g. fingerprint) that a token can have activated.
 */
public interface MultiAuthToken {
    void activateAuthMode(KeyStore2 mode, VerifyRequest pin) throws VerificationException;

    void deactivateAuthMode(KeyStore2 mode) throws VerificationException;

    Set<KeyStore2> getActivatedModes();

    String getUUID();

    boolean isAuthModeActive(KeyStore2 mode) throws VerificationException;

    boolean isMultiAuthModeEnabled();
}
