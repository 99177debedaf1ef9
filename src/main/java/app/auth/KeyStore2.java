package app.auth;

/**
 * An auth mode (e.g. fingerprint) that can be activated on a token besides its PIN.
 */
public interface KeyStore2 {
}
