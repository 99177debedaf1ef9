package app.auth;

/**
 * A secret handed to the engine's token operations; the concrete container is
 * util.compare.SecureAssetStore.
 */
public interface SecureContainer {
}
