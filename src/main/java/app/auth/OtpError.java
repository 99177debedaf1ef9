package app.auth;

/**
 * An OTP error shown without an answer. No engine operation of this tree posts it: the OTP task
 * reports its errors through TokenRequest (an ErrorEvent).
 */
public interface OtpError extends ResultOperation {
}
