package app.auth;

/**
 * The engine is set up: sent last by TokenInitAction (as PlainRequest), after the configuration
 * and the accounts. Subscribed by the main screen.
 */
public interface ActivationEvent extends Waitable {
}
