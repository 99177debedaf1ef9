package util.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.prng.FixedSecureRandom;

import util.error3.WrappedException;
import util.hex.ByteCallback;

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

    /**
     * RSA-OAEP (SHA-1, MGF1-SHA-1, empty label) of message under the public key (exponent, modulus),
     * with the given 20-byte OAEP seed as its randomness.
     */
    public static byte[] encryptWithRandom(byte[] seed, byte[] exponent, byte[] modulus, byte[] message) {
        try {
            OAEPEncoding oaep = new OAEPEncoding(new RSAEngine());
            RSAKeyParameters publicKey = new RSAKeyParameters(false, new BigInteger(1, modulus), new BigInteger(1, exponent));
            oaep.init(true, new ParametersWithRandom(publicKey, new FixedSecureRandom(seed)));
            return oaep.processBlock(message, 0, message.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 24-byte (triple-DES) key whose bytes the callback fills.
     */
    public static byte[] generateRandomKey(ByteCallback random) {
        byte[] key = new byte[24];
        random.accept(key);
        return key;
    }

    /**
     * Triple-DES (ECB, no padding) decryption of data, whole 8-byte blocks, under a 24-byte key.
     */
    public static byte[] applyCipher(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key field transform of EncryptingKeyStore: data XORed with the key repeated over it, so
     * that applying it twice gives the data back; an empty key leaves the data as it is.
     */
    public static byte[] decryptWithTransform(byte[] data, byte[] key) throws WrappedException {
        if (data == null || key == null) {
            throw new WrappedException("Nothing to transform", new IllegalArgumentException());
        }
        byte[] result = data.clone();
        for (int i = 0; key.length > 0 && i < result.length; i++) {
            result[i] ^= key[i % key.length];
        }
        return result;
    }

    /** The reverse of decryptWithTransform, used when the key field is written. */
    public static byte[] decryptAlt(byte[] data, byte[] key) throws WrappedException {
        return decryptWithTransform(data, key);
    }

    /** Wraps a key (whole AES blocks) under another key: AES-CBC with a zero IV (KeyWrapperImpl). */
    public static byte[] encrypt(byte[] data, byte[] key) throws WrappedException {
        try {
            return encryptWithKeyAndIv(data, key, new byte[16]);
        } catch (IllegalStateException e) {
            throw new WrappedException("Key wrap failed", e);
        }
    }

    /** The reverse of encrypt. */
    public static byte[] decrypt(byte[] data, byte[] key) throws WrappedException {
        try {
            return decryptWithKeyAndIv(data, key, new byte[16]);
        } catch (IllegalStateException e) {
            throw new WrappedException("Key unwrap failed", e);
        }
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
