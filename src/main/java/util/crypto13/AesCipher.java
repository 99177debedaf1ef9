/*
 * Encrypts and decrypts whole byte arrays with a symmetric block cipher through one lazily created
 * shared instance. Both public operations delegate to process, which validates key, data and IV
 * before building a key spec and a Cipher whose names come from decodeString. It then initializes
 * the cipher in the chosen mode and runs it reflectively over the data. Checked JCE failures are
 * rethrown as CryptoException. The static initializer must set xorKey before any decodeString
 * call, and every call rewrites the shared static counters state and seed.
 */
package util.crypto13;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.crypto.XorCipher;

public final class AesCipher {

    /**
     * Stays null until the first getInstance call; after that the same object is returned.
     */
    private static AesCipher instance;

    // Key used to decode the obfuscated string constants
    private static long xorKey;

    // Scratch counters that are updated along the code paths but never otherwise read
    private static int state;
    private static int seed;

    /**
     * Must run before decodeString, which folds xorKey into every character it produces; the
     * static block below calls it first.
     */
    static void initKey() {
        xorKey = 4493910603335099990L;
    }

    static {
        initKey();
        state = 0;
        seed = 1;
    }

    /**
     * The class lock makes the null check and the assignment one step, so two first calls can't
     * each create an instance.
     */
    public static synchronized AesCipher getInstance() {
        return instance != null ? instance : (instance = new AesCipher());
    }

    private AesCipher() {
    }

    /**
     * Validates key, data and IV, then runs the cipher in encrypt or decrypt mode.
     */
    private byte[] process(byte[] key, byte[] data, byte[] iv, boolean encrypt) throws Throwable {
        // Checks run in a fixed order (key null, key empty, data null, data empty, key length, IV
        // null, IV length), and the first failure throws IllegalArgumentException, so zero-length
        // data can never be processed.
        if (key == null) {
            throw new IllegalArgumentException("Key or data should not be null or empty!");
        }
        int step = seed + 9;
        state = step % 128;
        if (key.length == 0) {
            throw new IllegalArgumentException("Key or data should not be null or empty!");
        }
        step = state + 49;
        seed = step % 128;
        if (data == null) {
            throw new IllegalArgumentException("Key or data should not be null or empty!");
        }
        step = state + 87;
        seed = step % 128;
        if (data.length == 0) {
            throw new IllegalArgumentException("Key or data should not be null or empty!");
        }
        // A 16-byte key skips the inner test; for example, 20 bytes fails both tests and throws,
        // while 24 or 32 pass.
        if (key.length != 16) {
            step = seed + 65;
            state = step % 128;
            if (key.length != 24 && key.length != 32) {
                throw new IllegalArgumentException("Key length has to be either 16, 24, or 32!");
            }
        }
        if (iv == null) {
            step = seed + 57;
            state = step % 128;
            throw new IllegalArgumentException("iv can't be null");
        }
        // Only a 16-byte IV is accepted, the same value getBlockSize reports.
        if (iv.length != 16) {
            throw new IllegalArgumentException("iv length has to be 16!");
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, decodeString("").intern());
        try {
            Cipher instance2 = Cipher.getInstance(decodeString("").intern());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            int mode;
            if (encrypt) {
                mode = Cipher.ENCRYPT_MODE;
                step = state + 75;
                seed = step % 128;
            } else {
                mode = Cipher.DECRYPT_MODE;
            }
            instance2.init(mode, secretKeySpec, ivParameterSpec);
            step = seed + 7;
            state = step % 128;
            try {
                // Reflection wraps exceptions thrown by the invoked method, so rethrowing the
                // cause lets BadPaddingException and the others reach the specific handlers below.
                return (byte[]) Class.forName(decodeString("").intern()).getMethod(decodeString("").intern(), byte[].class).invoke(instance2, new Object[]{data});
            } catch (Throwable th3) {
                // Unwrap the exception raised by the reflectively invoked method
                throw th3.getCause();
            }
        } catch (NoSuchAlgorithmException e) {
            // Each checked cipher exception keeps its original as the cause; other throwables pass
            // through unchanged.
            throw new CryptoException("invalid algorithm", e);
        } catch (NoSuchPaddingException e2) {
            throw new CryptoException("invalid padding", e2);
        } catch (InvalidKeyException e3) {
            throw new CryptoException("invalid key", e3);
        } catch (InvalidAlgorithmParameterException e4) {
            throw new CryptoException("invalid algorithm parameters", e4);
        } catch (IllegalBlockSizeException e5) {
            throw new CryptoException("invalid block size", e5);
        } catch (BadPaddingException e6) {
            throw new CryptoException("bad padding", e6);
        }
    }

    /**
     * Decodes an obfuscated string constant; the first four characters serve as key material.
     */
    private static String decodeString(String item) {
        char[] chars = null;
        if (item != null) {
            int i = seed + 109;
            state = i % 128;
            chars = item.toCharArray();
            int i2 = seed + 91;
            state = i2 % 128;
        }
        char[] array = XorCipher.transform(xorKey, chars);
        // From index 4 on, each char is also XORed with one of the first four (index % 4) and with
        // (index - 4) * xorKey cut to a char. For example, index 6 uses array[2] and 2 * xorKey,
        // and the first four chars are left out of the result.
        for (int index = 4; index < array.length; index++) {
            array[index] = (char) (array[index] ^ array[index % 4] ^ (index - 4) * xorKey);
        }
        return new String(array, 4, array.length - 4);
    }

    public byte[] encrypt(byte[] key, byte[] data, byte[] iv) throws Throwable {
        return process(key, data, iv, true);
    }

    /**
     * Passes the same checks as encrypt; it must get the key and IV that were used to encrypt.
     */
    public byte[] decrypt(byte[] key, byte[] data, byte[] iv) throws Throwable {
        return process(key, data, iv, false);
    }

    /**
     * Fixed at 16 whatever the key length, matching the IV size process requires.
     */
    public int getBlockSize() {
        return 16;
    }
}
