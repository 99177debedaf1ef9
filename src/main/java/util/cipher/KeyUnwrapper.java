/*
 * Unwraps a 24-byte block into a 16-byte key and a tag byte, and builds a secret bundle from a
 * certificate, derived key material and random bytes from a callback. decryptBlock checks the
 * version and key length, runs the cipher, and for version 1 normalises the tag byte before
 * parseWrappedKey checks the padding and copies the fields out. decryptWithRandom fills a 20-byte
 * buffer through the callback and passes it to buildKeyMaterial, which puts the certificate bytes
 * and the transformed key side by side before encrypting. Intermediate buffers are wiped in
 * finally blocks, so they are cleared on failure too.
 */
package util.cipher;

import app.auth.SecureText;

import util.codec.CodecUtils;
import util.codec3.CipherUtil;
import util.crypto.CryptoUtils;
import util.crypto5.SecretBundle;
import util.error3.WrappedException;
import util.hex.ByteCallback;

public final class KeyUnwrapper {
    private static long seed;

    private static final int[] keyLengthsPrimary;
    private static final int[] keyLengthsSecondary;
    /**
     * Row version - 1 lists the key lengths accepted for that version; both rows currently accept
     * only 24.
     */
    private static final int[][] keyLengthTable;

    static {
        // The seed must be set before any decryptString call, including the one in the guard
        // below.
        initSeed();

        keyLengthsPrimary = new int[] {24};
        keyLengthsSecondary = new int[] {24};
        keyLengthTable = new int[][]{keyLengthsPrimary, keyLengthsSecondary};

        // Two rows keep keyLengthTable[version - 1] in range for both versions that isValidVersion
        // accepts.
        if (keyLengthTable.length != 2) {
            throw new RuntimeException(decryptString("").intern() + keyLengthTable.length);
        }
    }

    public static class WrappedKey {
        private byte[] data;
        private int tag;

        public byte[] getData() {
            return data;
        }

        public int getTag() {
            return tag;
        }
    }

    // The first char is the key; each following char is XORed with (index * key) and the seed.
    private static String decryptString(String s) {
        char[] chars = s.toCharArray();
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (int) (chars[i] ^ (i * key) ^ seed);
        }
        return new String(result);
    }

    // Decodes a BCD byte; if only one nibble is a valid digit, that nibble alone is returned.
    public static byte decodeBcdDigit(byte b) {
        // Examples: 0x42 gives 4 * 10 + 2 = 42; 0xA3 keeps the low nibble and gives 3; 0x3C keeps
        // the high nibble and gives 3; 0xAB keeps the high nibble 10, which fails the check below
        // and gives -1.
        byte value = b;
        if ((b >> 4 & 0xF) > 9) {
            value = (byte) (b & 0xF);
            if ((b & 0xF) > 9) {
                value = (byte) (b >> 4 & 0xF);
            }
        } else if ((b & 0xF) > 9) {
            value = (byte) (b >> 4 & 0xF);
        }
        if ((value & 0xF) > 9) {
            return -1;
        }
        return (byte) ((value & 0xF) + (value >> 4 & 0xF) * 10);
    }

    /**
     * Checks run in this order so that a bad version is rejected before isValidKeyLength indexes
     * the table with it.
     */
    public static WrappedKey decryptBlock(int version, byte[] key, byte[] data) {
        if (!isValidVersion(version)) throw new IllegalArgumentException(decryptString("").intern() + version);
        if (key == null || data == null) throw new IllegalArgumentException(decryptString("").intern());
        if (!isValidKeyLength(key.length, version)) throw new IllegalArgumentException(decryptString("").intern()
                + key.length);
        if (data.length != 24) throw new IllegalArgumentException(decryptString("").intern());

        byte[] raw = null;
        try {
            raw = CryptoUtils.applyCipher(data, key);

            switch (version) {
                case 1:
                    // Only version 1 rewrites the tag at index 16, so a tag byte with no valid
                    // nibble reaches parseWrappedKey as -1.
                    raw[16] = decodeBcdDigit(raw[16]);
                    return parseWrappedKey(raw);
                case 2:
                    return parseWrappedKey(raw);
                default:
                    throw new RuntimeException(decryptString("").intern());
            }
        } finally {
            // The plaintext is wiped after parseWrappedKey has copied the key into a new array, so
            // the result does not share this buffer.
            CodecUtils.wipe(raw);
        }
    }

    public static SecretBundle decryptWithRandom(int version, final byte[] key, final byte[] iv, final byte[] salt,
                                                 ByteCallback callback, final SecureText cert) throws WrappedException {
        if (callback == null) throw new IllegalArgumentException(decryptString("").intern());
        if (cert == null) throw new IllegalArgumentException(decryptString("").intern());

        byte[] random = null;
        try {
            // Twenty bytes matches the length that buildKeyMaterial requires.
            random = new byte[20];
            callback.accept(random);
            byte[] material = buildKeyMaterial(key, iv, salt, cert, random);
            return new SecretBundle(version, cert, material);
        } finally {
            CodecUtils.wipe(random);
        }
    }


    private static WrappedKey parseWrappedKey(byte[] input) {
        if (24 != input.length) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        // Bytes after the 16-byte key and the tag byte must be 0xFF padding.
        for (int i = 17; i < input.length; i++) {
            if (-1 != input[i]) {
                throw new IllegalArgumentException("");
            }
        }
        WrappedKey result = new WrappedKey();
        result.data = new byte[16];
        // The tag is a signed byte widened to int, so stored values above 0x7F come back negative.
        result.tag = input[16];
        System.arraycopy(input, 0, result.data, 0, result.data.length);
        return result;
    }

    private static byte[] buildKeyMaterial(final byte[] key, final byte[] iv, final byte[] salt,
                                          final SecureText cert, final byte[] random) throws WrappedException {
        if (key == null) throw new IllegalArgumentException(decryptString("").intern());
        if (iv == null) throw new IllegalArgumentException(decryptString("").intern());
        if (salt == null) throw new IllegalArgumentException(decryptString("").intern());
        // Key length is limited to 2 through 14 bytes, inclusive at both ends.
        if (key.length < 2 || key.length > 14) throw new IllegalArgumentException(decryptString("").intern());
        if (random.length != 20) throw new IllegalArgumentException(decryptString("").intern());

        byte[] derived = null;
        byte[] certBytes = null;
        byte[] combined = null;
        try {
            derived = CipherUtil.transform(key, 2, 14, 8, false);
            certBytes = cert.toByteArray();
            // The combined layout is the certificate bytes followed by the derived bytes, with no
            // separator or length prefix.
            combined = new byte[certBytes.length + derived.length];
            System.arraycopy(certBytes, 0, combined, 0, certBytes.length);
            System.arraycopy(derived, 0, combined, certBytes.length, derived.length);
            return CryptoUtils.encryptWithRandom(random, iv, salt, combined);
        } finally {
            // All three intermediate arrays are wiped, including the combined copy that holds both
            // secrets.
            CodecUtils.wipe(derived);
            CodecUtils.wipe(certBytes);
            CodecUtils.wipe(combined);
        }
    }

    static void initSeed() {
        seed = 8574724245285141229L;
    }

    protected static boolean isValidVersion(int version) {
        // Rejecting anything outside 1 and 2 keeps keyLengthTable[version - 1] in bounds.
        return version >= 1 && version <= 2;
    }

    private static boolean isValidKeyLength(int keyLen, int version) {
        // There is no range check here, so the caller must validate the version first. For
        // example, version 2 with keyLen 24 finds 24 in its row and returns true, while keyLen 16
        // returns false.
        int[] lengths = keyLengthTable[version - 1];
        for (int length : lengths) {
            if (keyLen == length) {
                return true;
            }
        }
        return false;
    }

}
