/*
 * Implements DataFactory by wrapping byte arrays and strings in EncodedString, SecureBytes or
 * util.codec.SecureText objects. Every text constant it needs, such as charset names, the alphabet
 * and error messages, comes from decodeString, which rebuilds it from the static alphabet array
 * that the static initializer fills. wrapBytes widens each byte to a char, maps each char back to
 * its alphabet index through charsToBytes, and wipes the temporary chars in a finally block.
 */
package util.codec;

import app.auth.BinaryData;
import app.auth.DataFactory;
import app.auth.SecureText;

public final class ByteStringFactory implements DataFactory {
    /**
     * Shared source that decodeString slices; it must be set by initAlphabet before any
     * decodeString call.
     */
    private static char[] alphabet;

    static {
        // Runs once at class load, before any method can read alphabet.
        initAlphabet();
    }

    private char[] bytesToChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) bytes[i];
        }
        return chars;
    }

    // Maps every char to its position in the decoded alphabet string.
    private byte[] charsToBytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            boolean found = false;
            // Linear search in which the first matching position becomes the byte, and
            // decodeString is rerun on every check; indexes above 127 wrap when cast, so index 200
            // becomes -56.
            for (int index = 0; index < decodeString(new int[]{}, "", true).intern().length(); index++) {
                if (chars[i] == decodeString(new int[]{}, "", true).intern().charAt(index)) {
                    bytes[i] = (byte) index;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // A char missing from the alphabet aborts the whole conversion, and no partial
                // array is returned.
                throw new IllegalArgumentException(decodeString(new int[]{}, "", false).intern());
            }
        }
        return bytes;
    }

    @Override
    public SecureText fromByteArray(byte[] source, boolean provider) {
        return new EncodedString(source, provider);
    }

    @Override
    public BinaryData createByteArray(byte[] source, boolean provider) {
        return new SecureBytes(source, provider);
    }

    @Override
    public SecureText fromString(String source, String charset) {
        return new EncodedString(source, charset);
    }
    @Override
    public SecureText fromString(String s) {
        // Delegates to the two-argument overload, using a charset name produced by decodeString.
        return this.fromString(s, decodeString(new int[]{}, "", true).intern());
    }

    public util.codec.SecureText wrapString(String source, String charset) {
        // Every char of source must occur in the alphabet, or charsToBytes throws
        // IllegalArgumentException.
        return new util.codec.SecureText(this.charsToBytes(source.toCharArray()), decodeString(new int[]{}, "", true).intern().toCharArray(), charset);
    }

    static void initAlphabet() {
        alphabet = new char[]{};
    }

    public util.codec.SecureText wrapBytes(byte[] source, boolean provider) {
        // Rejects null before bytesToChars reads source.length.
        CodecUtils.checkAllNotNull(new Object[]{source});
        char[] chars = null;
        util.codec.SecureText result;
        try {
            chars = this.bytesToChars(source);
            result = new util.codec.SecureText(this.charsToBytes(chars), decodeString(new int[]{}, "", true).intern().toCharArray(), provider);
        }
        finally {
            // Wipes the temporary chars even when charsToBytes throws; chars is still null here if
            // bytesToChars failed.
            CodecUtils.wipeChars(chars);
        }
        return result;
    }

    // Rebuilds a string from a slice of the alphabet: optional mask, rotation, reversal and shift.
    private static String decodeString(int[] layout, String mask, boolean reverse) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            // layout holds offset, length, shift and rotation in that order.
            int offset = layout[0];
            int length = layout[1];
            int shift = layout[2];
            int rotation = layout[3];
            char[] chars = new char[length];
            System.arraycopy(alphabet, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        // Each output is twice the input minus the previous output, plus one where
                        // the mask byte is 1; inputs 3 (mask 1) then 5 (mask 0) give 7, then
                        // 10-7=3.
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab".
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    // Char subtraction wraps around below zero instead of failing.
                    chars[i] -= layout[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as UnsupportedEncodingException unchanged, without
            // declaring them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable passes through; the RuntimeException
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
