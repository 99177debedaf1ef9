/*
 * Static helpers for argument checks, wiping byte and char buffers, Base64 and hex conversion,
 * fixed-width decimal and big-endian number encoding, and range copying. Messages for the checks
 * and exceptions come from the private decoder, which XORs the three static key fields into every
 * output char. The static block sets those fields through initDefaults when the class loads.
 * toBase64 zeroes its intermediate encoded buffer once the result string is built.
 */
package util.codec;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import app.auth.AppContextHolder;
import app.auth.BinaryData;
import util.base32.HexCodec;
import util.shuffle.ArrayShuffler;

public final class CodecUtils {

    /**
     * The decoder XORs mask, keyA and keyB into each char it produces; initDefaults resets all
     * three.
     */
    private static char mask;
    private static int keyA;
    private static long keyB;

    static {
        initDefaults();
    }

    static void initDefaults() {
        mask = '\0';
        keyB = 0L;
        keyA = 2052445299;
    }

    /**
     * Delegates to the varargs check, so a failure carries the shared decoded message rather than
     * a caller-supplied one.
     */
    public static void checkNotNull(Object obj) {
        checkAllNotNull(obj);
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void requireNotNullArray(Object[] objArr) {
        if (objArr == null) {
            throw new IllegalArgumentException(decryptString('\uc260', "", "\000\000\000\000", "", -883891745).intern());
        }
    }

    public static void requireNonEmpty(String str, String str2) {
        if (str == null || str.length() <= 0) {
            throw new IllegalArgumentException(str2);
        }
    }

    /**
     * Throws at the first null element; a null array itself fails at objArr.length with a
     * NullPointerException.
     */
    public static void checkAllNotNull(Object... objArr) {
        for (int i = 0; i < objArr.length; i++) {
            checkNotNull(objArr[i], decryptString('\uc260', "", "\000\000\000\000", "", -883891745).intern());
        }
    }

    /**
     * An element fails when it is null or has length zero.
     */
    public static void checkAllNonEmpty(String... strArr) {
        for (int i = 0; i < strArr.length; i++) {
            requireNonEmpty(strArr[i], decryptString('\uc260', "", "\000\000\000\000", "", -883891745).intern());
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppContextHolder.getAppContext().getSystemService("")).getActiveNetworkInfo();
        // Without an active network, activeNetworkInfo is null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void wipe(byte[] bArr) {
        if (null == bArr) {
            return;
        }
        Arrays.fill(bArr, (byte) 0);
    }

    public static void wipeChars(char[] cArr) {
        if (null == cArr) {
            return;
        }
        // Each element becomes the character '0'.
        Arrays.fill(cArr, '0');
    }

    public static void wipeValues(Map<?, byte[]> map) {
        if (null == map) {
            return;
        }
        // Only the values are wiped; keys and the map's entries stay in place, and wipe skips null
        // values.
        for (Map.Entry<?, byte[]> entry : map.entrySet()) {
            wipe(entry.getValue());
        }
    }

    public static void wipeAll(byte[]... bArr) {
        for (int i = 0; i < bArr.length; i++) {
            wipe(bArr[i]);
        }
    }

    // Decodes an embedded string: str is the encoded text, str2 the shuffle state and str3 the key.
    private static String decryptString(char c, String str, String str2, String str3, int i) {
        char[] key = str3.toCharArray();
        char[] state = str2.toCharArray();
        char[] source = str.toCharArray();
        // Before the loop, the key's first char is XORed with c and the third state char is
        // shifted by i, so the same encoded text decodes differently for different parameters.
        key[0] ^= c;
        state[2] = (char) (state[2] + (char) i);
        char[] result = new char[source.length];
        for (int index = 0; index < source.length; index++) {
            // The key and state are reshuffled with the current index before each char is read, so
            // the key array needs at least four chars: index 0 reads key[3], and index 1 reads
            // key[0].
            ArrayShuffler.shuffle(key, state, index);
            result[index] = (char) (source[index] ^ key[(index + 3) % 4] ^ keyB ^ keyA ^ mask);
        }
        return new String(result);
    }

    public static BinaryData fromBase64(String str, String str2) throws UnsupportedEncodingException {
        byte[] decoded;
        try {
            // With no charset name, getBytes uses the platform default; an unknown name makes
            // getBytes throw UnsupportedEncodingException.
            if (str2 == null) {
                decoded = Base64.decode(str.getBytes(), 0);
            } else {
                decoded = Base64.decode(str.getBytes(str2), 0);
            }
        } catch (IllegalArgumentException unused) {
            throw new UnsupportedEncodingException(decryptString('\0', "", "\000\000\000\000", "", -1612946548).intern());
        }
        return new SecureBytes(decoded, true);
    }

    public static String toBase64(BinaryData binaryData) {
        byte[] encode = Base64.encode(binaryData.toByteArray(), 0);
        String str = new String(encode);
        wipe(encode);
        return str;
    }

    /**
     * Counts alphabet chars, ignores CR and LF, and rejects any other char; for example "QUJD\n"
     * counts 4 and passes, "QUI" counts 3 and fails, and an empty string counts 0 and passes.
     */
    public static boolean isBase64(String str) {
        char[] charArray = str.toCharArray();
        int length = str.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".indexOf(charArray[i]) != -1) {
                count++;
            } else if (charArray[i] != '\n' && charArray[i] != '\r') {
                return false;
            }
        }
        return count % 4 == 0;
    }

    // Writes the last i decimal digits of j as ASCII, most significant first.
    public static byte[] encodeLong(long j, int i) {
        byte[] bArr = new byte[i];
        long[] divisors = {1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L, 10000000000L};
        // i may range from 0 to 10, since divisors[i] must exist; i = 0 returns an empty array.
        if (i + 1 > divisors.length) {
            throw new IllegalArgumentException(decryptString('\0', "", "\000\000\000\000", "", 112001015).intern());
        }
        // Example: j = 123456 and i = 4 give a remainder of 3456, then the digits 3, 4, 5, 6, each
        // plus 48 (ASCII '0'), produce "3456".
        long remainder = j % divisors[i];
        for (int power = i - 1; power >= 0; power--) {
            int digit = (int) (remainder / divisors[power]);
            bArr[i - 1 - power] = (byte) (digit + 48);
            remainder -= digit * divisors[power];
        }
        return bArr;
    }

    public static Date toDate(long j) {
        // j is taken as seconds since the epoch and converted to the milliseconds that Date
        // expects.
        return new Date(j * 1000);
    }

    public static byte[] longToBytes(long j) {
        // The most significant byte comes first, so 1L becomes seven zero bytes followed by 0x01.
        return ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(j).array();
    }

    public static byte[] shortToBytes(short s) {
        return ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(s).array();
    }

    public static byte[] hexToBytes(String str) {
        // Odd-length input is prefixed before decoding.
        if (str.length() % 2 != 0) {
            return HexCodec.fromHexString(decryptString('\u777e', "", "\000\000\000\000", "", 19586854).intern() + str);
        }
        return HexCodec.fromHexString(str);
    }

    public static String stackTraceToString(Exception exc) {
        if (exc == null) {
            return null;
        }
        // Walks the cause chain; each throwable's printed trace is appended after a separator
        // chosen by whether a further cause follows it.
        Throwable th = exc;
        String str = new String();
        do {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            th = th.getCause();
            String separator;
            if (th != null) {
                separator = decryptString('\ufa53', "", "\000\000\000\000", "", 0).intern();
            } else {
                separator = decryptString('\0', "", "\000\000\000\000", "", 0).intern();
            }
            str = str.concat(separator).concat(stringWriter.toString());
        } while (th != null);
        return str;
    }

    /**
     * i is the inclusive start and i2 the exclusive end; checking i2 against the length and
     * requiring i <= i2 keeps i in bounds too. copyRange(b, 2, 5) returns b[2] to b[4], and i ==
     * i2 returns an empty array.
     */
    public static byte[] copyRange(byte[] bArr, int i, int i2) {
        if (null == bArr || i < 0 || i2 < 0 || i2 > bArr.length) {
            throw new IllegalArgumentException();
        }
        int length = i2 - i;
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        byte[] bArr2 = new byte[length];
        System.arraycopy(bArr, i, bArr2, 0, length);
        return bArr2;
    }

    /**
     * Applies the same bounds rules as the byte version, here for chars.
     */
    public static char[] copyRange(char[] cArr, int i, int i2) {
        if (null == cArr || i < 0 || i2 < 0 || i2 > cArr.length) {
            throw new IllegalArgumentException();
        }
        int length = i2 - i;
        if (length < 0) {
            throw new IllegalArgumentException();
        }
        char[] cArr2 = new char[length];
        System.arraycopy(cArr, i, cArr2, 0, length);
        return cArr2;
    }
}
