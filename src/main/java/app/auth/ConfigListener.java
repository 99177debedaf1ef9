package app.auth;

/**
 * Listener that ConfigRegistry takes; the registry calls nothing on it.
 */
public interface ConfigListener {
}
