/*
 * Adds a minimum OTP length to OcraOptions. SignerFactory.newOptions returns an instance of this
 * type.
 */
package app.auth;

public interface SignerOptions extends OcraOptions {
    void setMinimumOtpLength(int length);
}
