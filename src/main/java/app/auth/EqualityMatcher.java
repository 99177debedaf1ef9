package app.auth;

/**
 * Marker for the classes that override equals with a type check.
 */
public interface EqualityMatcher {
}
