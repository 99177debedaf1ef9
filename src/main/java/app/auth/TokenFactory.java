/*
 * Token store that also creates and fetches SoftVerifiable tokens. The caller's assignment fixes
 * T, so asking for the wrong subtype fails with ClassCastException at run time.
 */
package app.auth;

public interface TokenFactory extends TokenStore {
    <T extends SoftVerifiable> T createToken(String alias, ProvisioningConfiguration tokenType) throws UnspecifiedException, ServiceException, StorageException;

    <T extends SoftVerifiable> T createToken(String alias, ProvisioningConfiguration tokenType, TokenPolicy tokenPolicy) throws UnspecifiedException, ServiceException, StorageException;

    <T extends SoftVerifiable> T getToken(String tokenIdentifier) throws StorageException;

    <T extends SoftVerifiable> T getToken(String tokenIdentifier, byte[] certificateHandle) throws StorageException;
}
