package app.auth;

/**
 * A numeric range (see {@link IntRange}); as a PIN rule, the length that ManifestVerifier allows.
 */
public interface Range extends ErrorCode2 {
}
