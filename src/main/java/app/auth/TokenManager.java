/*
 * Declares named token creation and lookup on top of TokenStore. Creation can take an optional
 * policy and lookup an optional key. The generic return type lets each caller pick the
 * SequencedToken subtype it receives.
 */
package app.auth;

public interface TokenManager extends TokenStore {
    <T extends SequencedToken> T createToken(String name, ProvisioningConfiguration params)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends SequencedToken> T createToken(String name, ProvisioningConfiguration params, TokenPolicy policy)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends SequencedToken> T getToken(String name)
            throws StorageException;

    <T extends SequencedToken> T getToken(String name, byte[] key)
            throws StorageException;
}
