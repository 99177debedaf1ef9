package app.auth;

/**
 * The secret that a token operation is verified with; the concrete container is
 * util.compare.SecureAssetStore.
 */
public interface VerifyRequest {
}
