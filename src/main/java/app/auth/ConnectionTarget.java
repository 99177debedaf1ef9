package app.auth;

/**
 * A listener that ClientStateManager.isValidTarget is asked about; no member is used.
 */
public interface ConnectionTarget {
}
