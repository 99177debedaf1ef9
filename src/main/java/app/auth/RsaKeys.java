package app.auth;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;
import java.util.TimeZone;

import util.cipher.CharCipher;

/**
 * Builds RSA public keys and provides the current UTC time.
 */
public final class RsaKeys {

    private RsaKeys() {
    }

    public static long currentUtcMillis() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return calendar.getTimeInMillis();
    }

    /**
     * Builds a {@link PublicKey} from an {@link RSAPublicKeySpec} made of the modulus and public exponent,
     * each given as big-endian two's-complement bytes.
     */
    public static PublicKey buildRsaPublicKey(byte[] modulusBytes, byte[] exponentBytes) {
        BigInteger modulus = new BigInteger(modulusBytes);
        BigInteger exponent = new BigInteger(exponentBytes);
        RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
        try {
            return KeyFactory.getInstance(decodeString("\u0001\0\u00b2", 3, (byte) 113).intern()).generatePublic(spec);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e.getCause());
        }
    }

    private static char[] tableChars;

    private static char tableSeed;

    static {
        initTables();
    }

    static void initTables() {
        tableSeed = '\002';
        tableChars = new char[]{'R', 'S', 'A', 'T'};
    }

    /**
     * Decodes a string by processing its characters in pairs against the character grid
     * {@link #tableChars} of width {@link #tableSeed}.
     */
    private static String decodeString(String input, int length, byte key) {
        char[] source = input != null ? input.toCharArray() : null;
        char[] table = tableChars;
        char charSeed = tableSeed;
        char[] chars = new char[length];

        // An odd trailing character is only shifted back by the key
        if (length % 2 != 0) {
            length--;
            chars[length] = (char) (source[length] - key);
        }

        for (int index = 0; index < length; index += 2) {
            char first = source[index];
            char second = source[index + 1];
            if (first == second) {
                chars[index] = (char) (first - key);
                chars[index + 1] = (char) (second - key);
                continue;
            }

            int firstRow = CharCipher.rowOf(first, charSeed);
            int firstColumn = CharCipher.columnOf(first, charSeed);
            int secondRow = CharCipher.rowOf(second, charSeed);
            int secondColumn = CharCipher.columnOf(second, charSeed);

            if (firstColumn == secondColumn) {
                // Same column: move both rows
                int nextFirstRow = CharCipher.advance(firstRow, charSeed);
                int nextSecondRow = CharCipher.advance(secondRow, charSeed);
                chars[index] = table[CharCipher.cellAt(nextFirstRow, firstColumn, charSeed)];
                chars[index + 1] = table[CharCipher.cellAt(nextSecondRow, secondColumn, charSeed)];
            } else if (firstRow != secondRow) {
                // Different row and column: swap the columns
                chars[index] = table[CharCipher.cellAt(firstRow, secondColumn, charSeed)];
                chars[index + 1] = table[CharCipher.cellAt(secondRow, firstColumn, charSeed)];
            } else {
                // Same row: move both columns
                int nextFirstColumn = CharCipher.advance(firstColumn, charSeed);
                int nextSecondColumn = CharCipher.advance(secondColumn, charSeed);
                chars[index] = table[CharCipher.cellAt(firstRow, nextFirstColumn, charSeed)];
                chars[index + 1] = table[CharCipher.cellAt(secondRow, nextSecondColumn, charSeed)];
            }
        }
        return new String(chars);
    }

}
