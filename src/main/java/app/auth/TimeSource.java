package app.auth;

/**
 * A clock for {@link Stopwatch}: the current time in milliseconds.
 */
interface TimeSource {
    long now();
}
