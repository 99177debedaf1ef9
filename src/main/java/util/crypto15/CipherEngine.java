/*
 * Offers two encryption paths. The first uses a JCA Cipher whose transformation and block size are
 * chosen by a numeric scheme code. The second uses Bouncy Castle AES-GCM with a 128-bit tag. The
 * key-object methods go through doCipher, which checks its arguments and the key, then calls
 * doFinal by reflection and turns every later failure into an AuthStateException. The byte-array
 * methods build a fresh GCM cipher on each call and never read the scheme fields. Messages and
 * class names come from decodeString, whose static table and xorKey are set by the static
 * initializer when the class is initialized.
 */
package util.crypto15;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import util.cipher2.Cipher2;
import util.codec.CodecUtils;
import util.crypto2.ValidatedKey;
import org.bouncycastle.crypto.engines.AESEngine;
import util.error3.WrappedException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import app.auth.AuthStateException;

public class CipherEngine extends Cipher2 {

    /**
     * Reported by getBlockSize: 16 for schemes 2 and 3, 12 for scheme 5.
     */
    private int blockSize = 0;
    private String transformation;

    @Override
    public int getBlockSize() {
        return blockSize;
    }

    @Override
    public byte[] encrypt(ValidatedKey keyEntry, byte[] plain, byte[] ad) {
        // The third array goes to doCipher as the bytes for the IvParameterSpec, the same slot
        // decrypt uses for its iv.
        return doCipher(keyEntry, Cipher.ENCRYPT_MODE, plain, ad);
    }

    @Override
    public byte[] decrypt(ValidatedKey key, byte[] cipherBytes, byte[] iv) {
        return doCipher(key, Cipher.DECRYPT_MODE, cipherBytes, iv);
    }

    /**
     * Only codes 2, 3 and 5 are accepted, and any other code throws AuthStateException, so every
     * constructed engine has both transformation and blockSize set.
     */
    public CipherEngine(int scheme) {
        switch (scheme) {
            case 2:
                this.transformation = decodeString(0, '\0', 17).intern();
                this.blockSize = 16;
                break;
            case 3:
                this.transformation = decodeString(17, '\0', 17).intern();
                this.blockSize = 16;
                break;
            case 5:
                this.transformation = decodeString(34, '\0', 17).intern();
                this.blockSize = 12;
                break;
            default: {
                throw new AuthStateException(decodeString(51, '\0', 21).intern());
            }
        }
    }

    /**
     * All four guards throw IllegalArgumentException before any cipher work is done. A new Cipher
     * is obtained on each call, so no cipher state carries over between calls.
     */
    private byte[] doCipher(ValidatedKey validKey, int mode, byte[] data, byte[] addtl) {
        if (validKey == null) {
            throw new IllegalArgumentException(decodeString(72, '\u5cb2', 10).intern());
        }
        if (data == null) {
            throw new IllegalArgumentException(decodeString(72, '\u5cb2', 10).intern());
        }
        if (addtl == null) {
            throw new IllegalArgumentException(decodeString(72, '\u5cb2', 10).intern());
        }
        if (!validKey.isValid()) {
            throw new IllegalArgumentException(decodeString(85, '\0', 11).intern());
        }

        // The key's algorithm name must match the stored name exactly, since equals is
        // case-sensitive.
        if (!validKey.getAlgorithm().equals(decodeString(82, '\uc3ab', 3).intern())) {
            throw new IllegalArgumentException(decodeString(85, '\0', 11).intern());
        }
        Exception failure;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // init throws if the IV length or the key does not suit the transformation, and that
            // exception is caught below as a plain Exception.
            cipher.init(mode, validKey, new IvParameterSpec(addtl));
            // doFinal is invoked reflectively; failures inside it are unwrapped below
            Object[] args = new Object[]{data};
            // Method.invoke wraps anything thrown inside doFinal in InvocationTargetException,
            // which is why that case is handled separately.
            Class<?> clazz = Class.forName(decodeString(112, '\0', 19).intern());
            Method doFinal = clazz.getMethod(decodeString(131, '\0', 7).intern(), byte[].class);
            return (byte[]) doFinal.invoke(cipher, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Errors are rethrown unchanged, while any other cause becomes the failure wrapped
            // below.
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            failure = (Exception) cause;
        } catch (Exception e) {
            failure = e;
        }
        CodecUtils.wipe((byte[]) null);
        // Every failure after validation ends here as an AuthStateException, keeping the original
        // exception as its cause.
        throw new AuthStateException(decodeString(96, '\u81b6', 16).intern(), failure);
    }

    public byte[] encrypt(byte[] plaintext, byte[] key, byte[] nonce) throws WrappedException {
        // Passing null associated data means the tag covers only the ciphertext.
        return encrypt(plaintext, key, nonce, null);
    }

    public byte[] decrypt(byte[] sealedData, byte[] key, byte[] nonce) throws WrappedException {
        return decrypt(sealedData, key, nonce, null);
    }

    /**
     * The mac size of 16 * 8 = 128 bits makes getOutputSize add a 16-byte tag, so 20 bytes of
     * plaintext give a 36-byte result. processBytes returns how much it wrote, and doFinal appends
     * the rest plus the tag at that offset.
     */
    public byte[] encrypt(byte[] plaintext, byte[] key, byte[] nonce, byte[] aad) throws WrappedException {
        AEADParameters parameters = new AEADParameters(
                new KeyParameter(key),
                (16 * 8),
                nonce,
                aad);

        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(true, parameters);
        byte[] ciphertext = new byte[cipher.getOutputSize(plaintext.length)];
        int written = cipher.processBytes(plaintext, 0, plaintext.length, ciphertext, 0);
        try {
            cipher.doFinal(ciphertext, written);
        } catch (InvalidCipherTextException e) {
            throw new WrappedException(e.getMessage(), e);
        }
        return ciphertext;
    }

    public byte[] decrypt(byte[] sealedData, byte[] key, byte[] nonce, byte[] aad)
            throws WrappedException {
        AEADParameters params = new AEADParameters(
                new KeyParameter(key),
                (16 * 8),
                nonce,
                aad);

        GCMBlockCipher cipher = new GCMBlockCipher(new AESEngine());
        cipher.init(false, params);
        // When decrypting, getOutputSize subtracts the 16-byte tag, so 36 sealed bytes give a
        // 20-byte buffer.
        byte[] recovered = new byte[cipher.getOutputSize(sealedData.length)];

        int bytesCopied = cipher.processBytes(sealedData, 0, sealedData.length, recovered, 0);
        try {
            // doFinal checks the tag, and a mismatch raises InvalidCipherTextException, which is
            // rethrown as WrappedException with the same message.
            cipher.doFinal(recovered, bytesCopied);
        } catch (InvalidCipherTextException e) {
            throw new WrappedException(e.getMessage(), e);
        }
        return recovered;
    }

    static {
        CipherEngine.initStatics();
    }

    private static char[] table;
    private static long xorKey;

    /**
     * decodeString reads both fields, so they must be set before any constructor or doCipher call;
     * the static block above ensures this.
     */
    static void initStatics() {
        xorKey = -1150582577121740379L + 120;

        table = new char[]{};
    }

    // Decodes an obfuscated string stored in the character table
    private static String decodeString(int p1, char p2, int p3) {
        char[] result = new char[p3];
        for (int i = 0; i < p3; i++) {
            // Each char is table[p1 + i] XORed with the low 16 bits of i * xorKey and then with
            // p2. At i = 0 the middle term is 0, so the first char is table[p1] ^ p2. The indices
            // p1 through p1 + p3 - 1 must lie within table.
            result[i] = (char) ((table[p1 + i] ^ (char) (i * xorKey)) ^ p2);
        }
        return new String(result);
    }

}
