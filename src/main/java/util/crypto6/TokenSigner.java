package util.crypto6;

import android.util.Base64;

import app.auth.SecureText;
import util.codec.EncodedString;
import util.error2.CodedException;
import util.base32.Assertions;
import util.base32.HexCodec;
import util.cipher.CharCipher;

/**
 * TokenSigner. Holds the keys of a token exchange, builds tokens through its callback and verifies
 * signed values.
 */
class TokenSigner {
    private byte[] data;
    private SecureText signKey;
    private SecureText nonceKey;
    private SecureText macKey;
    private SecureText expectedHash;
    private Callback client;
    private boolean loaded;
    private SecureText cipherKey;
    private String decodedText;
    private int keySize;
    private String token;
    private int timeout;
    private int hashSize;
    private static char[] table;
    private static char delimiter;

    static {
        initTables();
    }

    /**
     * Token signer ctor
     *
     * @param signKey      certificate instance
     * @param macKey       certificate instance
     * @param expectedHash certificate instance
     * @param nonceKey     certificate instance
     * @param callback     callback instance
     */
    public TokenSigner(final SecureText signKey,
                       final SecureText macKey,
                       final SecureText expectedHash,
                       final SecureText nonceKey,
                       final Callback callback) {
        keySize = 32;
        loaded = false;
        timeout = 10000;
        hashSize = 64;
        data = null;
        this.signKey = signKey;
        this.macKey = macKey;
        this.expectedHash = expectedHash;
        this.nonceKey = nonceKey;
        loaded = false;
        client = callback;
        decodedText = null;
    }

    /**
     * Fill table data
     */
    static void initTables() {
        delimiter = '\u0007';
        table =
                new char[]{
                };

    }

    /**
     * Is loaded
     *
     * @return true if loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Builds a token through the callback from the given values and the held keys.
     *
     * @param serverTimestamp certificate instance
     * @param clientTimestamp certificate instance
     * @param nonce           certificate instance
     * @return the token built by the callback
     */
    public String buildToken(final SecureText serverTimestamp,
                             final SecureText clientTimestamp,
                             final SecureText nonce) throws CodedException {
        return client.sign(serverTimestamp,
                clientTimestamp,
                timeout,
                nonceKey,
                signKey,
                cipherKey,
                nonce,
                expectedHash);
    }

    /**
     * Returns a copy of the data
     *
     * @return byte[] copy of the data, or null if there is none
     */
    public byte[] getDataCopy() {
        try {
            if (data == null) {
                return null;
            }
            return (byte[]) data.clone();
        } catch (Exception exception) {
            Assertions.assertCondition(true,
                    getClass(),
                    decodeString("", 42, (byte) 2).intern() + exception.getMessage());
            return null;
        }
    }

    /**
     * Get timeout.
     *
     * @return int int instance
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Get token instance
     *
     * @return String string instance
     */
    public String getToken() {
        return token;
    }

    /**
     * Verifies that the signature over the given values matches and, if so, stores the decoded data
     * returned by the callback.
     *
     * @param data      values to sign
     * @param values    expected signature
     * @param authToken must equal the expected hash
     */
    public void verify(final String[] data, final SecureText values, final SecureText authToken)
            throws CodedException {
        if (data != null) {
            if (authToken.equals(expectedHash)) {
                String[] strings = client.lookup(nonceKey,
                        signKey,
                        cipherKey,
                        hashSize,
                        expectedHash);
                EncodedString value = new EncodedString(client.format(strings[0], data, expectedHash));
                if (value.equals(values)) {
                    if (strings[1] != null) {
                        if (strings[1].length() != 0) {
                            this.data = Base64.decode(strings[1], 0);
                            decodedText = HexCodec.toHex(this.data);
                            return;
                        }
                    }
                    Assertions.assertCondition(true,
                            this.getClass(),
                            decodeString("", 74, (byte) 108).intern());
                    throw new CodedException(1,
                            decodeString("", 26, (byte) 101)
                                    .intern());
                } else {
                    Assertions.assertCondition(true,
                            this.getClass(),
                            decodeString("", 50, (byte) 56).intern());
                    throw new CodedException(1,
                            decodeString("", 36, (byte) 80)
                                    .intern());
                }
            } else {
                Assertions.assertCondition(true,
                        this.getClass(),
                        decodeString("", 57, (byte) 29).intern());
                throw new CodedException(1,
                        decodeString("", 30, (byte) 44)
                                .intern());
            }
        } else {
            Assertions.assertCondition(true,
                    this.getClass(),
                    decodeString("", 42, (byte) 4).intern());
            throw new CodedException(1,
                    decodeString("", 71, (byte) 73)
                            .intern());
        }
    }

    /**
     * Get the expected hash
     *
     * @return Certificate expected hash instance
     */
    public SecureText getExpectedHash() {
        return expectedHash;
    }

    /**
     * Loads the cipher key and derives the token from it.
     *
     * @param key key byte sequence
     */
    public void load(final byte[] key) {
        cipherKey = new EncodedString(Base64.encodeToString(key, Base64.NO_WRAP));
        token = client.describe(nonceKey, cipherKey, macKey);
        loaded = true;
    }

    /**
     * Returns a key size
     *
     * @return int key size
     */
    public int getKeySize() {
        return keySize;
    }

    /**
     * Decodes a string pair by pair on the character grid; equal pairs and an odd trailing character
     * are only shifted back.
     */
    private static String decodeString(String text, int length, byte shift) {
        char[] source = null;
        if (text != null) {
            source = text.toCharArray();
        }
        char[] grid = table;
        char width = delimiter;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                char second = source[index + 1];
                if (first == second) {
                    result[index] = (char) (first - shift);
                    result[index + 1] = (char) (second - shift);
                } else {
                    int firstRow = CharCipher.rowOf(first, width);
                    int firstColumn = CharCipher.columnOf(first, width);
                    int secondRow = CharCipher.rowOf(second, width);
                    int secondColumn = CharCipher.columnOf(second, width);
                    if (firstColumn == secondColumn) {
                        int nextFirstRow = CharCipher.next(firstRow, width);
                        int nextSecondRow = CharCipher.next(secondRow, width);
                        result[index] = grid[CharCipher.indexOf(nextFirstRow, firstColumn, width)];
                        result[index + 1] = grid[CharCipher.indexOf(nextSecondRow, secondColumn, width)];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = CharCipher.next(firstColumn, width);
                        int nextSecondColumn = CharCipher.next(secondColumn, width);
                        result[index] = grid[CharCipher.indexOf(firstRow, nextFirstColumn, width)];
                        result[index + 1] = grid[CharCipher.indexOf(secondRow, nextSecondColumn, width)];
                    } else {
                        result[index] = grid[CharCipher.indexOf(firstRow, secondColumn, width)];
                        result[index + 1] = grid[CharCipher.indexOf(secondRow, firstColumn, width)];
                    }
                }
            }
        }
        return new String(result);
    }
}
