/*
 * OOB registration response that adds a string value to a result code.
 */
package app.auth;

public interface OtpResponse extends ResultSource {
    String getValue();
}
