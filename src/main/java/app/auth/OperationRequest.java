package app.auth;

/**
 * Outcome of an OOB transaction: OK, cancelled, or failed to send.
 */
public interface OperationRequest extends Executable {
}
