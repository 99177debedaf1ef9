package app.auth;

/**
 * Subscribed by the main screen; no engine operation of this tree posts it.
 */
public interface ActivationEvent extends Waitable {
}
