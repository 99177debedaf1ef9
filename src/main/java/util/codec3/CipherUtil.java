/*
 * Packs a string of ASCII digits into a half-byte-per-digit block with a leading length byte,
 * derives a short key slice from a digest of the input, joins byte arrays, and keeps only the
 * digit characters of a byte's hex form. The exception messages come from decodeString, which
 * rebuilds each text from the static table and keys. The static initializer fills that shared
 * state, so it is in place before any public method runs.
 */
package util.codec3;

import util.codec.CodecUtils;
import util.crypto.ByteCodec;
import util.crypto.CryptoUtils;
import util.cipher2.SecureRandomHelper;
import util.base32.HexCodec;

public final class CipherUtil {
    /**
     * Holds a length entry followed by character entries for each message. decodeString reads
     * shortTable only while this is null.
     */
    private static byte[] table;
    private static int keyA;
    private static int keyB;
    /**
     * Never assigned, so it stays null and the byte table path is the one taken.
     */
    private static short[] shortTable;
    private static int offset;

    static {
        initTables();
    }

    /**
     * With offset 78, every caller's count of -79 gives length -1, so the length is read from the
     * table at base + keyA. Each caller's base is chosen so that adding keyA lands on its own
     * segment.
     */
    private static String decodeString(int base, int count, byte salt, int seed, short shift) {
        StringBuilder builder = new StringBuilder();
        int length = offset + count;
        /**
         * 长度为 -1 时从表中读取长度
         */
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (table != null) {
                length = (byte) (table[base + keyA] + offset);
            } else {
                length = (short) (shortTable[base + keyA] + offset);
            }
        }
        if (length <= 0) {
            return builder.toString();
        }
        // After the increment, index points at the segment's last entry. The loop reads backwards,
        // ending just past the length entry.
        int index = base + keyA + length - 2;
        if (lengthFromTable) {
            index++;
        }
        // Every character after the first adds a table-derived step to the one before it.
        char value = (char) (seed + keyB);
        builder.append(value);
        for (int i = 1; i < length; i++) {
            if (table != null) {
                value = (char) (value + ((byte) (table[index--] + shift) ^ salt));
            } else {
                value = (char) (value + ((short) (shortTable[index--] + shift) ^ salt));
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * A null argument counts as empty, and the result is always a new array.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    static void initTables() {
        keyA = -492521404;
        keyB = -42342056;
        table = new byte[]{-55, -12, 13, -7, 9, -7, 76, -77, -8, 2, 8, 8, -2, -3, 5, 67, -68, -5, -3, 11, -21, 8, 37, -73,
                4, -20, -7, -11, -55, 0, -9, 7, 78, -69, 3, 66, -84, 5, 1, 0, 13, -2, 67, -84, 6, 9, -8, -8, 14, -11,
                49, -46, -12, 13, -7, 9, -7, 76, -69, 1, -11, 12, 67, -78, -1, 6, -11, 19, -17, -2, 1, 10, 2, 2, -13,
                82, -68, -5, -3, 11, -21, 8, 37, -37, -1, 11, 2, -2, 5, 68, -78, 5, 8, -19, 6, -1, 12, 67, -89, 13, -2,
                -1, 79, -78, 13, -2, 67, -69, 1, -11, 12, 67, -78, -1, 6, -11, 19, -17, -2, 1, 10, 2, 2, 19};
        offset = 78;
    }

    public static byte[] unwrapKey(byte[] input, int size) {
        // A negative size is not caught here and fails at the array allocation instead.
        if (size > 5) {
            throw new IllegalArgumentException(decodeString(492521404, -79, (byte) 0, 42342129, (short) 0).intern());
        }
        byte[] key;
        if (input == null) {
            key = new byte[0];
        } else {
            key = input;
        }
        byte[] total = null;
        byte[] out;
        try {
            total = CryptoUtils.hashBytes(decodeString(492521427, -79, (byte) 0, 42342139, (short) 0).intern(), key, 0, key.length);
            /**
             * 取摘要最后一个字节的低四位作为截取偏移
             */
            byte last = total[total.length - 1];
            out = new byte[size];
            // The offset is between 0 and 15. The digest must hold at least offset + size bytes,
            // or the copy throws. For example, a last byte of 0x3A starts the copy at byte 10.
            System.arraycopy(total, last & 0x0f, out, 0, out.length);
        } finally {
            // Runs even when the copy throws, so the digest buffer is cleared on both paths.
            CodecUtils.wipe(total);
        }
        return out;
    }

    public static byte[] transform(byte[] data, int minSize, int maxSize, int defaultSize, boolean randomPadding) {
        SecureRandomHelper helper = new SecureRandomHelper();
        if (null == data) {
            throw new IllegalArgumentException(decodeString(492521432, -79, (byte) 0, 42342121, (short) 0).intern());
        }
        if (data.length > maxSize || data.length < minSize) {
            throw new IllegalArgumentException(decodeString(492521455, -79, (byte) 0, 42342129, (short) 0).intern());
        }
        if (!ByteCodec.isNumericBytes(data)) {
            throw new IllegalArgumentException(decodeString(492521487, -79, (byte) 0, 42342138, (short) 0).intern());
        }
        // defaultSize must cover one length byte plus one byte per two digits up to maxSize, or
        // the loops below throw.
        byte[] out = new byte[defaultSize];
        /**
         * 第一个字节为长度，并置 0x10 标志位
         */
        out[0] = (byte) ((data.length & 0xff) | 0x10);
        /**
         * 每两位数字压缩为一个字节：偶数位放高四位，奇数位放低四位
         */
        for (int i = 0; i < data.length; i++) {
            if (1 == (i & 1)) {
                out[i / 2 + 1] |= (byte) (data[i] - 0x30);
            } else {
                // Writing the high half with = also clears the low half before the next digit ORs
                // into it. For "1234", the output starts 0x14, 0x12, 0x34.
                out[i / 2 + 1] = (byte) ((data[i] - 0x30) << 4);
            }
        }
        /**
         * 不足最大长度时用 0xF 或随机数字补齐
         */
        for (int length = data.length; length < maxSize; length++) {
            byte filler;
            if (!randomPadding) {
                // For "123" with maxSize 4, the filler fills the low half of the second byte,
                // giving 0x3F.
                filler = 15;
            } else {
                // Masking the sign bit keeps the remainder between 0 and 9.
                filler = (byte) ((helper.nextInt() & 0x7fffffff) % 10);
            }
            if (1 == (length & 1)) {
                out[length / 2 + 1] |= filler;
            } else {
                out[length / 2 + 1] = (byte) (filler << 4);
            }
        }
        return out;
    }

    /**
     * For 0x3A, the letter is dropped and "3" is returned. For 0xAB, the result is empty.
     */
    public static String byteToString(byte b) {
        final String hex = HexCodec.toHexString(new byte[]{b});
        StringBuffer buff = new StringBuffer();
        /**
         * 只保留十六进制字符串中的数字
         */
        for (int i = 0; i < hex.length(); i++) {
            char value = hex.charAt(i);
            if (value >= '0' && value <= '9') {
                buff.append(value);
            }
        }
        return buff.toString();
    }
}
