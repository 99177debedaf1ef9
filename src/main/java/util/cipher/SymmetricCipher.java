package util.cipher;

import app.auth.CodedException;
import app.auth.UnspecifiedException;
import util.crypto.CryptoUtils;

/**
 * AES in CBC mode over data already padded to whole blocks.
 */
public final class SymmetricCipher {

    private SymmetricCipher() {
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws CodedException {
        try {
            return CryptoUtils.encryptWithKeyAndIv(data, key, iv);
        } catch (IllegalStateException e) {
            throw new UnspecifiedException(e, "Encryption failed");
        }
    }
}
