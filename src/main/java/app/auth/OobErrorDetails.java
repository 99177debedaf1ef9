package app.auth;

/**
 * An OOB information message failed.
 */
public interface OobErrorDetails extends Operation {
}
