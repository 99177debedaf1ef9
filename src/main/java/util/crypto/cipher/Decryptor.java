package util.crypto.cipher;

import java.io.UnsupportedEncodingException;

public final class Decryptor {

    /**
     * Decrypts the given bytes using the given key. The copy of the key
     * is wiped afterwards, also when decryption fails.
     */
    public static byte[] decrypt(final byte[] key, final byte[] cipherText) throws UnsupportedEncodingException {
        Wipeable secretKey = null;
        byte[] plainText;
        try {
            Transform transform = new BlockEngine();
            BufferedCipher blockCipher = new BufferedCipher(transform);
            secretKey = new SecretKeyBuffer(key);
            blockCipher.init(secretKey);
            blockCipher.update(cipherText, 0, cipherText.length);
            plainText = new byte[transform.getOutputSize()];
            blockCipher.doFinal(plainText, 0);
        } catch (Throwable e) {
            if (secretKey != null) {
                secretKey.wipe();
            }
            throw e;
        }
        if (secretKey != null) {
            secretKey.wipe();
        }
        return plainText;
    }
}
