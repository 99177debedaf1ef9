package app.auth;

/**
 * The option chosen for a SelectionRequest; its callers read nothing from it.
 */
public interface SelectionResult {
}
