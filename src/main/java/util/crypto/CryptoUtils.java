package util.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers over the platform's crypto providers: keyed MACs and digests by algorithm name,
 * and AES in CBC mode on data the callers have already padded to whole blocks.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * Runs the MAC named by algorithm (e.g. an HMAC) over data with the given key.
     */
    public static byte[] processWithAlgorithm(String algorithm, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Digests length bytes of data from offset with the digest named by algorithm.
     */
    public static byte[] hashBytes(String algorithm, byte[] data, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data, offset, length);
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encryptWithKeyAndIv(byte[] data, byte[] key, byte[] iv) {
        return aesCbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decryptWithKeyAndIv(byte[] data, byte[] key, byte[] iv) {
        return aesCbc(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] aesCbc(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
