package app.auth;

/**
 * An engine operation posted to the screens; the engine thread may block on it until a screen
 * answers.
 */
public interface Waitable {
}
