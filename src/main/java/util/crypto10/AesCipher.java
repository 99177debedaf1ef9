/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using Bouncy Castle,
 * and supplies random or all-zero 16-byte IVs. The key is either a whole array or a slice of one.
 * Every public encrypt or decrypt path leads into process, which checks the key, data and IV, runs
 * the cipher and turns cipher failures into CryptoException. Error messages and algorithm or
 * reflection names come from decodeString, which rebuilds them from static tables that the static
 * initializer sets on class load.
 */
package util.crypto10;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import lombok.SneakyThrows;
import util.security.ByteUtils;
import util.security.DebugDetector;
import util.crypto12.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;

/**
 * Block cipher helpers working with a caller-supplied 16-byte IV.
 * Exposed API:
 * - encrypt/encryptRange/decrypt/decryptRange with an explicit IV
 * - generateIv() / zeroIv() / randomBytes(int) for IV and random byte generation
 */
public class AesCipher {

    // ---------------------------
    // Encryption and decryption with an explicit IV
    // ---------------------------
    @SneakyThrows
    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv) {
        // An empty key is rejected here. A non-empty key is used in full, so process accepts it
        // only if its own length is 16, 24 or 32 bytes.
        if (!ByteUtils.isEmpty(key)) {
            return encryptRange(key, 0, key.length, data, iv);
        }
        throw error(decodeString(0, '\0', 46).intern());
    }

    /**
     * The AES key is key[offset .. offset+length), and process requires offset + length to fit
     * within key.
     */
    public static byte[] encryptRange(byte[] key, int offset, int length, byte[] data, byte[] iv) throws CryptoException {
        if (!ByteUtils.isEmpty(key)) {
            return process(key, offset, length, iv, data,true);
        }
        throw error(decodeString(0, '\0', 46).intern());
    }

    /**
     * Decryption also fails in process when the final block does not end in valid PKCS7 padding.
     */
    public static byte[] decrypt(byte[] key, byte[] data,byte[] iv) throws CryptoException {
        if (!ByteUtils.isEmpty(key)) {
            return decryptRange(key, 0, key.length, data, iv);
        }
        throw error(decodeString(0, '\0', 46).intern());
    }

    public static byte[] decryptRange(byte[] key, int offset, int length, byte[] data,byte[] iv) throws CryptoException {
        if (!ByteUtils.isEmpty(key)) {
            return process(key, offset, length, iv, data,false);
        }
        throw error(decodeString(0, '\0', 46).intern());
    }

    // ---------------------------
    // Encryption and decryption with the all-zero IV (a PIN kept under a token key)
    // ---------------------------
    public static byte[] encrypt(byte[] key, byte[] data) {
        // Because the IV is fixed, the same key and data always yield the same ciphertext.
        return encrypt(key, data, zeroIv());
    }

    /**
     * Parameters are data then key, the reverse of the two-argument encrypt.
     */
    @SneakyThrows
    public static byte[] decrypt(byte[] data, byte[] key) {
        return decrypt(key, data, zeroIv());
    }

    // ---------------------------
    // Core process with explicit IV + key slice
    // ---------------------------
    private static byte[] process(byte[] key, int offset, int length, byte[] iv, byte[] data, boolean encrypt) throws CryptoException {
        // No cipher work runs while DebugDetector reports debugging.
        if (DebugDetector.isDebugging()) {
            throw error(decodeString(46, '\u0f1a', 26).intern());
        }
        if (iv == null) {
            throw error(decodeString(0, '\0', 46).intern());
        }
        // Any of these goes to the generic error at the end: null or empty key or data, a zero
        // length, or a slice running past the end of the key.
        if (!ByteUtils.isEmpty(key) && !ByteUtils.isEmpty(data) && length != 0 && offset + length <= key.length) {
            // The slice length selects AES-128, AES-192 or AES-256, and any other size is
            // rejected.
            if (length != 16 && length != 24 && length != 32) {
                throw error(decodeString(72, '\u2089', 21).intern());
            } else if (iv.length != 16) {
                throw error(decodeString(93, '\0', 14).intern());
            } else {
                PKCS7Padding padding = new PKCS7Padding();
                AESEngine engine = new AESEngine();
                CBCBlockCipher paddedCipher = new CBCBlockCipher(engine);
                PaddedBufferedBlockCipher cbc = new PaddedBufferedBlockCipher(paddedCipher, padding);
                ParametersWithIV params = new ParametersWithIV(new KeyParameter(key, offset, length), iv);
                cbc.init(encrypt, params);
                // getOutputSize leaves room for padding. Encrypting 20 bytes reserves 32, and 16
                // bytes also reserves 32, because PKCS7 then adds a full block.
                byte[] result = new byte[cbc.getOutputSize(data.length)];
                // met is the number of bytes already written, and doFinal continues from that
                // position.
                int met = cbc.processBytes(data, 0, data.length, result, 0);
                try {
                    int rem = cbc.doFinal(result, met);
                    // After decryption the padding is stripped, so the buffer can be longer than
                    // the plaintext and is trimmed to met + rem bytes.
                    return Arrays.copyOfRange(result, 0, met + rem);
                } catch (DataLengthException e) {
                    // All three finalization failures give the same message, so callers cannot
                    // tell a length error from a padding error.
                    throw error(decodeString(107, '\0', 42).intern());
                } catch (IllegalStateException e) {
                    throw error(decodeString(107, '\0', 42).intern());
                } catch (InvalidCipherTextException e) {
                    throw error(decodeString(107, '\0', 42).intern());
                }
            }
        } else {
            throw error(decodeString(0, '\0', 46).intern());
        }
    }


    // ---------------------------
    // IV and random byte helpers
    // ---------------------------

    /**
     * Generates a random 16-byte IV.
     */
    public static byte[] generateIv() throws CryptoException {
        return secureIv();
    }

    /**
     * Returns a 16-byte all-zero IV.
     */
    public static byte[] zeroIv() {
        return new byte[16];
    }

    // ---------------------------
    // Random generation helpers
    // ---------------------------
    @SneakyThrows
    private static byte[] secureIv() throws CryptoException {
        try {
            // The algorithm name comes from the table, and a NoSuchAlgorithmException for it
            // becomes a CryptoException below.
            SecureRandom sr = SecureRandom.getInstance(decodeString(149, '\0', 8).intern());
            byte[] iv = new byte[16];

            // Fills the buffer through a reflectively resolved method
            try {
                // Loads a class and a method taking one byte[] by name, then invokes it on sr so
                // that it fills iv in place.
                Class.forName(decodeString(205, '\0', 26).intern())
                        .getMethod(decodeString(231, '\ufff0', 9).intern(), byte[].class)
                        .invoke(sr, new Object[]{iv});
                return iv;
            } catch (Throwable e) {
                // Reflective invocation wraps the invoked method's exception. Rethrowing the cause
                // passes that exception on, and @SneakyThrows lets it through unchecked.
                throw e.getCause();
            }
        } catch (NoSuchAlgorithmException e) {
            throw error(decodeString(157, '\0', 27).intern());
        }
    }

    /**
     * Follows the same steps as secureIv, but for a length the caller chooses and with its own
     * error message. A negative len fails when the array is created.
     */
    @SneakyThrows
    public static byte[] randomBytes(int len) throws CryptoException {
        try {
            SecureRandom sr = SecureRandom.getInstance(decodeString(149, '\0', 8).intern());
            byte[] out = new byte[len];
            try {
                Class.forName(decodeString(205, '\0', 26).intern())
                        .getMethod(decodeString(231, '\ufff0', 9).intern(), byte[].class)
                        .invoke(sr, new Object[]{out});
                return out;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (NoSuchAlgorithmException e) {
            throw error(decodeString(184, '\0', 21).intern());
        }
    }

    // ---------------------------
    // Error and string table helpers
    // ---------------------------
    private static CryptoException error(String raw) {
        // The decoded message is wrapped without a cause, so the underlying exception is not
        // attached.
        return new CryptoException(raw);
    }

    /**
     * Holds the source characters for decodeString, and each message is a slice given by offset
     * and length.
     */
    private static char[] encodedChars;
    /**
     * Mixed into every decoded character together with that character's index.
     */
    private static long decodeKey;
    private static int obfCounter;
    private static int obfState;

    static {
        initTables();
        obfCounter = 0;
        obfState = 1;
    }

    static void initTables() {
        decodeKey = 7929239977440398470L;
        encodedChars = new char[]{};
    }

    // Decodes a string from the character table
    private static String decodeString(int offset, char obfChar, int length) {
        char[] result = new char[length];
        int i = 0;
        // obfState is set on every call, but the decoded text depends only on offset, obfChar and
        // length.
        obfState = (obfCounter + 65) % 128 ;
        // On either branch the first character comes out with the same formula, here or in the
        // loop.
        if ((obfCounter + 65) % 2 != 0) {
            if (i < length) {
                // i * decodeKey is a long, and the cast keeps only the low 16 bits. At index 0 the
                // key contributes nothing, so that character is the table character XOR obfChar.
                result[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ obfChar);
                i++;
            } else {
            }
        }
        while (i < length) {
            result[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ obfChar);
            i++;
        }
        // A new String is built on each call, and callers intern it.
        return new String(result);
    }
}
