package app.auth;

/**
 * Common base of the option interfaces (see {@link OcraOptions}).
 */
public interface BaseOptions {
}
