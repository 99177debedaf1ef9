package util.crypto5;

import app.auth.ProtocolConstants;

/**
 * What a v3 provisioning response carries once ProvisioningCipher has checked and decrypted it:
 * token type, key size, token sequence number (or -1), user token id, the 16-byte KEK salt and the
 * key padded to whole 16-byte blocks.
 */
public class SessionKeyParams extends ClientSession {

    public SessionKeyParams(byte tokenType, byte keySize, int tokenSequenceNumber, int userTokenId,
                            byte[] kekSalt, byte[] key) {
        super(ProtocolConstants.PROVISIONING_PROTOCOL_V3.getVersion(), tokenType, keySize & 255,
              tokenSequenceNumber, userTokenId, kekSalt, key);
    }
}
