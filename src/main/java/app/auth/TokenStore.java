/*
 * Lists stored token names and removes a token by name or by instance, reporting the removal as a
 * boolean.
 */
package app.auth;

import java.util.Set;

public interface TokenStore {
    Set<String> getTokenNames() throws ServiceException;

    boolean removeToken(String name)
            throws ServiceException, VerificationException;

    boolean removeToken(Token2 token)
            throws ServiceException, VerificationException;
}
