package app.auth;

/**
 * T is fixed by the caller's assignment, so asking for the wrong Token2 subtype fails only at runtime
 * with ClassCastException. The overloads without requestedCapability or tokenPolicy leave those
 * choices to the implementation.
 */
public interface  TokenManager2 extends TokenStore {

    <T extends Token2> T createToken(String id, ProvisioningConfiguration tokenType)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Token2> T createToken(String id, ProvisioningConfiguration tokenType, TokenPolicy tokenPolicy)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Token2> T createToken(String tokenIdentifier,
                                         ProvisioningConfiguration tokenType,
                                         SeedMode requestedCapability)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Token2> T createToken(String id,
                                         ProvisioningConfiguration tokenType,
                                         SeedMode requestedCapability,
                                         TokenPolicy tokenPolicy)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Token2> T getToken(String tokenIdentifier) throws StorageException;

    <T extends Token2> T getToken(String tokenIdentifier, byte[] internalCaHandle) throws StorageException;

    /**
     * Looks up a capability by name alone.
     */
    SeedMode getTokenCapability(String name);
}
