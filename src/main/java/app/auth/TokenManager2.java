package app.auth;

/**
 * T is fixed by the caller's assignment, so asking for the wrong Ref subtype fails only at runtime
 * with ClassCastException. The overloads without requestedCapability or tokenPolicy leave those
 * choices to the implementation.
 */
public interface  TokenManager2 extends TokenManagerBase {

    <T extends Ref> T createToken(String id, ProvisioningConfiguration tokenType)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Ref> T createToken(String id, ProvisioningConfiguration tokenType, TokenPolicy tokenPolicy)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Ref> T createToken(String tokenIdentifier,
                                         ProvisioningConfiguration tokenType,
                                         Ref.Capability requestedCapability)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Ref> T createToken(String id,
                                         ProvisioningConfiguration tokenType,
                                         Ref.Capability requestedCapability,
                                         TokenPolicy tokenPolicy)
            throws UnspecifiedException, ServiceException, StorageException;

    <T extends Ref> T getToken(String tokenIdentifier) throws StorageException;

    <T extends Ref> T getToken(String tokenIdentifier, byte[] internalCaHandle) throws StorageException;

    /**
     * Looks up a capability by name alone.
     */
    Ref.Capability getTokenCapability(String name);
}
