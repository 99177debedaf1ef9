package app.auth;

/**
 * The secret that a token operation is verified with (a PIN as entered on the pad, handed to the
 * engine). The code also names it KeyHandle and SecureContainer; the concrete container is
 * util.compare.SecureAssetStore.
 */
public interface VerifyRequest {
}
