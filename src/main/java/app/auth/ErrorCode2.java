/*
 * Empty marker type for the error codes that SecureException carries.
 */
package app.auth;

public interface ErrorCode2 {
}
