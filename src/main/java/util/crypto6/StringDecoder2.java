package util.crypto6;

import app.auth.SecureText;
import util.codec.EncodedString;
import util.error2.CodedException;

class StringDecoder2 {

    private static int xorKey;

    static {
        initKey();
    }

    // Shifts every char by xoffset minus xorKey, rotates the result left by p2Offset
    // and reverses it when loPrecedesHi is set.
    private static String decodeString(String obfuscatedStr, int xoffset, int p2Offset, boolean loPrecedesHi, int length) {
        char[] source = obfuscatedStr != null ? obfuscatedStr.toCharArray() : null;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            result[index] = (char) (source[index] + xoffset);
            result[index] = (char) (result[index] - xorKey);
        }
        if (p2Offset > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - p2Offset, p2Offset);
            System.arraycopy(copy, p2Offset, result, 0, length - p2Offset);
        }
        if (loPrecedesHi) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    static void initKey() {
        xorKey = 20;
    }

    public static SecureText[] getDefaults() {
        return new SecureText[]{new EncodedString(decodeString("", 116, 18, true, 47).intern())};
    }

    public static SecureText getDefault() {
        return new EncodedString(decodeString("", 116, 18, true, 47).intern());
    }

    public static CheckResult verify(final SecureText certificate) throws CodedException {
        if (certificate.toString().equalsIgnoreCase(decodeString("", 116, 18, true, 47).intern())) {
            return new CipherEngine();
        }
        throw new CodedException(2,
                certificate
                        + decodeString("", 111, 8, true, 38).intern());
    }
}
