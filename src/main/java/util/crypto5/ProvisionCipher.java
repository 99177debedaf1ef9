package util.crypto5;

import app.auth.ProtocolConstants;
import util.crypto.XorCipher;
import util.codec.CodecUtils;
import util.cipher.KeyUnwrapper;
import util.crypto4.EncryptingKeyStore;
import util.crypto4.KeyMaterialStore;
import util.token2.TokenField;
import util.secure.KeyVault;

@SuppressWarnings("java:S1854")
public class ProvisionCipher implements ProvisioningMessageSource {

    private static long seed;

    static {
        initSeed();
    }


    private ProvisioningIdentity identity;

    public ProvisionCipher(ProvisioningIdentity identity) {
        if(null == identity){
            throw new java.lang.IllegalArgumentException(deobfuscate("")
            .intern());
        }
        this.identity = identity;
    }

    private byte[] encrypt(byte[] data) {
        byte[] appKey = identity.getAppKey().toByteArray();
        byte[] secret = identity.getSecret().toByteArray();
      
        try {
          KeyMaterialStore store = new KeyMaterialStore();
            store.setField(TokenField.KEY, data);
            return new EncryptingKeyStore(store, store, appKey, secret).getValue(TokenField.KEY);
        } finally {
            CodecUtils.wipe(appKey);
            CodecUtils.wipe(secret);
        }
    }

    @Override
    public ClientSession createMessage() {
        byte[] token = null;
        byte[] appKey = null;
        byte[] encrypted = null;
        byte[] identityKey = identity.getIdentityKey().toByteArray();
        try {
            byte keyId = KeyUnwrapper.decodeBcdDigit(identityKey[3]);
            appKey = CodecUtils.copyRange(identityKey, 1, 3);
            token = CodecUtils.copyRange(identityKey, 4, 20);
            encrypted = encrypt(token);
            return new KeyedCipher(ProtocolConstants.PROVISIONING_PROTOCOL_V1.getVersion(), keyId, appKey, encrypted);
        } finally {
            CodecUtils.wipe(identityKey);
            CodecUtils.wipe(token);
            CodecUtils.wipe(appKey);
            CodecUtils.wipe(encrypted);
            KeyVault.release();
        }
    }

    /**
     * Decodes an obfuscated string literal: runs it through XorCipher with the seed,
     * then unmasks every char after the four-char header against that header.
     */
    private static String deobfuscate(java.lang.String encoded){
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = XorCipher.decode(seed, chars);
        for (int index = 4; index < decoded.length; index++) {
            decoded[index] = (char) (int) ((decoded[index] ^ decoded[index % 4]) ^ (index - 4) * seed);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

  static void initSeed() {
        seed = -5606231194966381451L;
  }

}
