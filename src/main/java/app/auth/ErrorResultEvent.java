package app.auth;

/**
 * Failure of a buy signature.
 */
public interface ErrorResultEvent extends Operation {
}
