/*
 * Contract that registers a string value and resolves a string to BinaryData; both calls can throw
 * AuthenticationException.
 */
package util.api2;

import app.auth.AuthenticationException;
import app.auth.BinaryData;

public interface Resolver {
    BinaryData resolve(String value)
        throws AuthenticationException;

    void register(String value)
        throws AuthenticationException;
}
