package app.auth;

/**
 * A numeric range (see {@link IntRange}).
 */
public interface Range {
}
