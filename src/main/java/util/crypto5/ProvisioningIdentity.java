package util.crypto5;

import app.auth.BinaryData;

/**
 * The keys a v1 token is provisioned from: the application key and secret that encrypt the token
 * key, and the identity key (bytes 1-2 key data, byte 3 BCD key index, bytes 4-19 the token key).
 */
public interface ProvisioningIdentity {

    BinaryData getAppKey();

    BinaryData getSecret();

    BinaryData getIdentityKey();
}
