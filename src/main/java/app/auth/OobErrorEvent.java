package app.auth;

/**
 * An OOB transaction or authentication message failed.
 */
public interface OobErrorEvent extends Operation {
}
