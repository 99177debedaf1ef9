package util.base32;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.bouncycastle.util.encoders.Hex;

import app.auth.SecureText;
import util.codec.EncodedString;
import util.error2.CodedException;

/**
 * Hex encoding and decoding helpers, plus emptiness checks for strings and secure texts.
 */
public class HexCodec {

    private static long stringKey;

    static
    {
        initStatics();
    }

    /*
     * Recovers an embedded string: the first char is a seed that, multiplied by the
     * position, is XORed with every following char together with stringKey.
     */
    private static String decodeString(String encoded)
    {
        char[] v = encoded.toCharArray();
        char k = v[0];
        char[] r = new char[v.length - 1];
        for (int i = 1; i < v.length; i++) {
            r[i - 1] = (char) (int) ((v[i] ^ (i * k)) ^ stringKey);
        }
        return new String(r);
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * Utility to convert a byte array to a hex string.
     *
     * @param raw the bytes to convert, may be null
     * @return the hex string, or null if raw is null
     */
    public static String toHex(byte[] raw)
    {
        if (raw == null) {
            return null;
        }
        StringBuilder r = new StringBuilder(raw.length * 2);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            String highDigits = decodeString("").intern();
            StringBuilder out = r.append(highDigits.charAt((b & 0xf0) >> 4));
            String lowDigits = decodeString("").intern();
            out.append(lowDigits.charAt(b & 0xf));
        }
        return r.toString();
    }

    public static byte[] fromHex(String hex) throws CodedException
    {
        checkNotEmpty(hex);
        int l = hex.length();
        if (l % 2 != 0) {
            throw new CodedException(2, decodeString("").intern());
        }

        hex = hex.toUpperCase(Locale.US);
        byte[] ba = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            // only the first char of each pair is validated
            char c = hex.charAt(i);
            if (!(c >= 'A' && c <= 'F') && !(c >= '0' && c <= '9')) {
                throw new CodedException(2, decodeString("").intern());
            }
            ba[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return ba;
    }

    public static SecureText toHexWrapper(byte[] aInput)
    {
        if (aInput == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(aInput.length * 2);
        for (int i = 0; i < aInput.length; i++) {
            byte b = aInput[i];
            result.append(decodeString("").intern().charAt((b & 0xf0) >> 4))
                    .append(decodeString("").intern().charAt(b & 0xf));
        }
        return new EncodedString(result.toString());
    }

    static void initStatics()
    {
        stringKey = -1864992812920428539L;
    }

    public static void checkNotEmpty(String aString) throws CodedException
    {
        if (aString == null || aString.length() == 0) {
            throw new CodedException(2, decodeString("").intern());
        }
    }

    /*
     * Returns true when the text is null or has no characters.
     */
    public static boolean hasContent(SecureText sText)
    {
        if (sText == null) {
            return true;
        }
        return sText.stringLength() <= 0;
    }

    public static byte[] fromHexString(String hex)
    {
        return Hex.decode(hex);
    }

    public static String toHexString(byte[] raw)
    {
        return Hex.toHexString(raw).toUpperCase(Locale.US);
    }

    public static char[] toHexChars(byte[] raw)
    {
        return toHexString(raw).toCharArray();
    }

    public static String encodeStringHex(String s) throws java.io.UnsupportedEncodingException
    {
        return toHexString(s.getBytes("UTF-8"));
    }

    public static byte[] intToBytes(int value)
    {
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }
}
