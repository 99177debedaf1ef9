package app.auth;

/**
 * Marker for the classes that override equals with a type check; as PIN rules, the kinds of PIN
 * that ManifestVerifier refuses (PinChangeTask maps each to its message).
 */
public interface EqualityMatcher extends ErrorCode2 {
}
