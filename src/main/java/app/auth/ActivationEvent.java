package app.auth;

/**
 * Subscribed by the main screen; the engine posts it as the PlainRequest that ends its start-up.
 */
public interface ActivationEvent extends Waitable {
}
