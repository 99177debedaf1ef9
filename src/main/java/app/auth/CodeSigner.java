/*
 * Produces either a plain code for a VerifyRequest or a signature over input tied to a
 * TokenProfile.Domain and an OobTemplate.
 */
package app.auth;

public interface CodeSigner {
    SecureText getCode(VerifyRequest request)
            throws VerificationException, TokenException;

    SecureText getDynamicSignature(VerifyRequest request, SecureText input, TokenProfile.Domain domain, OobTemplate template)
            throws VerificationException, TokenException;
}
