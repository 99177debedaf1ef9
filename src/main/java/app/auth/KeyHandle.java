package app.auth;

/**
 * A secret held for a token operation (a PIN as entered on the pad); the concrete container is
 * util.compare.SecureAssetStore.
 */
public interface KeyHandle {
}
