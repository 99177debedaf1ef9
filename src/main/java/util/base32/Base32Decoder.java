/*
 * Builds a string by copying a slice of a static char table and reshaping it in up to four steps:
 * an optional per-char rewrite driven by input bytes, a left rotation, a reversal and a key
 * subtraction. decodeChar range-checks an index against 0 to 31 and returns the char at that index
 * of such a string. The static block runs initTable before anything else, since decodeString reads
 * table.
 */
package util.base32;

import java.io.UnsupportedEncodingException;

public class Base32Decoder {
    static private char[] table;

    public static final int[] decodeTable;

    static {
        // Must run first: decodeString copies from table.
        initTable();
        decodeTable = new int[]{255, 255, 26, 27, 28, 29, 30, 31, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0, 1, 2, 3, 4, 5,
                6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255, 255, 255, 255, 255,
                255, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 255,
                255, 255, 255, 255};
    }

    // offset holds: start in table, length, subtracted key, rotation
    private static String decodeString(int[] offset, String inputValue, boolean reverse) throws UnsupportedEncodingException {
        // A null input leaves value null, which skips the per-char rewrite below.
        byte[] value = null;
        if (inputValue != null) {
            value = inputValue.getBytes("");
        }
        // offset needs at least four entries.
        int tableRange = offset[0];
        int leastSignificantBits = offset[1];
        int key = offset[2];
        int rotation = offset[3];
        char[] maskCharacters = new char[leastSignificantBits];
        // Copies table[tableRange] through table[tableRange + length - 1].
        System.arraycopy(table, tableRange, maskCharacters, 0, leastSignificantBits);

        // each char is doubled, plus one where the flag byte is 1, minus the previous result
        if (value != null) {
            char[] decoded = new char[leastSignificantBits];
            char previous = 0;
            for (int i = 0; i < leastSignificantBits; i++) {
                // value must hold at least length bytes. Example: mask 10, flag 1, previous 3
                // gives 20 + 1 - 3 = 18, which becomes the next previous.
                if (value[i] == 1) {
                    decoded[i] = (char) ((maskCharacters[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((maskCharacters[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            maskCharacters = decoded;
        }

        // rotate left by the given amount
        if (rotation > 0) {
            char[] copy = new char[leastSignificantBits];
            System.arraycopy(maskCharacters, 0, copy, 0, leastSignificantBits);
            // Example: length 5, rotation 2 turns abcde into cdeab; rotation must not exceed
            // length.
            System.arraycopy(copy, 0, maskCharacters, leastSignificantBits - rotation, rotation);
            System.arraycopy(copy, rotation, maskCharacters, 0, leastSignificantBits - rotation);
        }

        if (reverse) {
            char[] reversed = new char[leastSignificantBits];
            for (int i = 0; i < leastSignificantBits; i++) {
                reversed[i] = maskCharacters[leastSignificantBits - i - 1];
            }
            maskCharacters = reversed;
        }

        // A zero or negative key skips this step; offset[2] is the same value as key.
        if (key > 0) {
            for (int i = 0; i < leastSignificantBits; i++) {
                maskCharacters[i] = (char) (maskCharacters[i] - offset[2]);
            }
        }
        return new String(maskCharacters);
    }

    public static char decodeChar(int i) throws UnsupportedEncodingException {
        // Out-of-range arguments raise an exception whose message is a decoded string followed by
        // the number.
        if (i >= 32 || i < 0) {
            throw new IllegalArgumentException(decodeString(new int[]{},
                    "",
                    true).intern() + i);
        }
        return decodeString(new int[]{},
                "",
                true).intern().charAt(i);
    }

    static void initTable() {
        table = new char[]{};
    }
}
