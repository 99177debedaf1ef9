package app.auth;

/**
 * How a token is unlocked: by its PIN alone, or by PIN and fingerprint. BiometricAuthTask turns
 * biometrics off for TOKEN_AUTH_PIN and on for TOKEN_AUTH_PIN_BIO_FINGERPRINT.
 */
public enum AuthType {
    TOKEN_AUTH_PIN,
    TOKEN_AUTH_PIN_BIO_FINGERPRINT
}
