/*
 * Checks and converts hex text and delimited integer records, and wraps byte arrays through
 * HexCodec. A static initializer sets the shared long key before any method runs, and
 * decryptString uses it to build the messages for CodedException code 2. parseBytes and decodeHex
 * return null for null input rather than throwing.
 */
package util.crypto6;

import java.util.Vector;

import app.auth.SecureText;
import util.crypto.XorCipher;
import util.base32.HexCodec;
import util.error2.CodedException;

class StringDecoder3 {

    private static long xorKey;

    static {
        // The key must be set here because decryptString reads it when building error messages.
        initConstants();
    }

    private static String decryptString(String s) {
        char[] source = s != null ? s.toCharArray() : null;
        char[] chars = XorCipher.decode(xorKey, source);
        // The first four chars are the key block; every following char is XORed with one of them and a position-based key.
        for (int i = 4; i < chars.length; i++) {
            // The long product is XORed in and the cast keeps its low 16 bits; at i = 6, chars[6]
            // is mixed with chars[2] and 2 * xorKey.
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * xorKey);
        }
        // Drops the four key chars, so the decoded array needs at least four chars.
        return new String(chars, 4, chars.length - 4);
    }

    public static SecureText parseBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return HexCodec.toHexWrapper(bytes);
    }

    static void initConstants() {
        xorKey = -6734038535945947185L;
    }

    public static byte[] decodeHex(String hexData) throws CodedException {
        if (hexData == null) {
            return null;
        }
        if (!isHex(hexData)) {
            throw new CodedException(2, decryptString("").intern());
        }
        return HexCodec.fromHex(hexData);
    }

    /**
     * Accepts any char that Character.digit maps in radix 16, in either case; an empty string
     * passes.
     */
    private static boolean isHex(String str) {
        char[] a = str.toCharArray();
        for (int number = 0; number < a.length; number++) {
            if (Character.digit(a[number], 16) == -1) {
                return false;
            }
        }
        return true;
    }

    private static String[] splitTokens(String str) {
        String s = str + "";
        Vector<String> tokens = new Vector<>();
        int pos = 0;
        try {
            int len = s.length();
            while (pos < len) {
                int next = s.indexOf("", pos);
                // A match at or before pos, including -1 for none found, stops the scan so the
                // loop cannot repeat a position.
                if (next <= pos) {
                    break;
                }
                tokens.addElement(s.substring(pos, next));
                pos = next + 1;
            }
        } catch (Exception e) {
            // the tokens collected so far are returned
        }
        String[] output = new String[tokens.size()];
        tokens.copyInto(output);
        return output;
    }

    public static boolean isValidRecord(String record) throws CodedException {
        HexCodec.checkNotEmpty(record);
        String[] fields = splitTokens(record);
        // Records with more than two fields are rejected before any parsing.
        if (fields.length > 2) {
            throw new CodedException(2, decryptString("").intern());
        }
        try {
            // every field has to be an integer
            for (int idx = 0; idx < fields.length; idx++) {
                // The parsed value is discarded, so only a parse failure matters; "12" passes and
                // "1.5" throws.
                Integer.parseInt(fields[idx]);
            }
        } catch (NumberFormatException e) {
            // The parser's message is appended, so the caller sees which field failed.
            throw new CodedException(2, decryptString("").intern() + e.getMessage());
        }
        return true;
    }
}
