/*
 * Anything that reports an ErrorCode as its result.
 */
package app.auth;

public interface ResultSource {
    ErrorCode getResultCode();
}
