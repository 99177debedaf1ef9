/*
 * Supplies token profiles, looked up by id or password, and builds OtpRequest2 parameters for a
 * domain, request mode and template, with or without a password.
 */
package app.auth;

import java.io.UnsupportedEncodingException;

public interface TemplateSource {
    OtpRequest2 getCapParameters(SecureText password, TokenProfile.Domain domain, OtpRequest2.RequestMode okMode, OobTemplate oobTemplate)
            throws UnsupportedEncodingException, InputException;

    OtpRequest2 getCapParameters(TokenProfile.Domain domain, OtpRequest2.RequestMode okMode, OobTemplate oobTemplate)
            throws UnsupportedEncodingException, InputException;

    TokenProfile getTemplate(int tokenProfileId);

    TokenProfile getTemplate(SecureText password) throws UnsupportedEncodingException, InputException;


    <T extends FieldDefinition> T getPrimitive(String integerPrimitive);

}
