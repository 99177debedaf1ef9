/*
 * Immutable OtpResponse that pairs an error code with a message, which getValue returns in place
 * of a value.
 */
package app.auth;

public class ErrorResult implements OtpResponse {
	private final ErrorCode			errorCode;
	private final String					message;

	public ErrorResult(ErrorCode errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	@Override
	public String getValue() {
		return message;
	}

	@Override
	public ErrorCode getResultCode() {
		return errorCode;
	}
}
