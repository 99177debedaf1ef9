package app.auth;

/**
 * Subscribed by the OOB screen beside OperationRequest; no engine operation of this tree posts it.
 */
public interface BiofpRequest extends OperationRequest {
}
