/*
 * Provides static byte-array helpers: filling with 0xFF, testing for null, empty or all-zero
 * contents, and element-wise XOR of two equal-length arrays. The exception messages are stored as
 * int arrays and turned into text by decodeString. decodeString feeds pairs of ints through
 * BlockCipher.transform with a copy of keyTable. The static initializer fills keyTable before any
 * method can run.
 */
package util.crypto13;

import util.cipher.BlockCipher;

/**
 * Contains helper methods for byte-arrays
 * 
 */
public final class ByteArrays {
    // counters that are updated along the code paths; they never change a result
    private static int seedA = 0, seedB = 1;

    /**
     * Each decode works on its own clone of this table, so the shared array keeps its values
     * whatever transform does with its argument.
     */
    private static int[] keyTable;
    static {
        initKeys();
    }

    /**
     * Every byte becomes 0xFF, which is -1 as a signed byte; null is ignored, and an empty array
     * is left as it is.
     */
    public static void fill(byte[] array) {
        if (array == null) return;
        for (int i = 0; i < array.length; i++) {
            array[i] = (byte) 0xFF;
        }
    }

    public static boolean isNullOrZero(byte[] array) {
        // Short-circuit order keeps isAllZero from seeing null; {0,0} gives true and {0,1} gives
        // false.
        return array == null || array.length == 0 || isAllZero(array);
    }

    private static boolean isAllZero(byte[] array) {
        boolean ret = true;
        for (byte b : array) {
            if (b != 0) ret = false;
        }
        return ret;
    }

    /**
     * An all-zero operand is rejected too, not only null or empty. For example, 0x0F ^ 0xFF gives
     * 0xF0 in a new array, and neither input is changed.
     */
    public static byte[] xor(byte[] input, byte[] xor) {
        if (isNullOrZero(input)) throw new IllegalArgumentException(decodeString(new int[] { -1332834042, -788381801,
                -1370134735, 511033806, -1101668052, -861082078, -1896191101, 1571780419, 1907047415, -1439095496,
                1333155935, -1249208067, -1791087526, 892114383 }, 28).intern());
        if (isNullOrZero(xor)) throw new IllegalArgumentException(decodeString(new int[] { -1332834042, -788381801,
                -1370134735, 511033806, -1101668052, -861082078, -1896191101, 1571780419, 1907047415, -1439095496,
                1333155935, -1249208067, -1791087526, 892114383 }, 28).intern());
        if (input.length != xor.length) {
            seedA = (seedB + 81) % 128;
            throw new IllegalArgumentException(decodeString(new int[] { -593516472, -1554667763,
                    -1842447843, 1879021813, 1293087856, 935515523, -797422681, -1283828877, -772136708, 1607930497,
                    -2124955617, 969369367, -808423763, 494997981, 793204884, 808408232, 75568898, -1287866449,
                    399003892, 1517394404, -222517333, -552483056, -149000294, 1456282606, -1416752807, -1967537422,
                    2053767766, 1050700664, -1668037756, -1174213551, -1092976055, 1122208266, -2008871674,
                    1248643259 }, 67).intern());
        }

        byte[] ret = new byte[input.length];
        seedB = (seedA + 15) % 128;
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) (input[i] ^ xor[i]);
            seedB = (seedA + 53) % 128;
        }

        return ret;
    }

    /**
     * Each pass takes two ints and splits each into its high and low 16-bit char, giving four
     * chars per block. For example, 14 ints yield 28 chars, and length then trims the output.
     * Reading data[i + 1] requires an even array length.
     */
    private static String decodeString(int[] data, int length) {
        char[] manipulate = new char[4];
        char[] decrypt = new char[data.length << 1];
        int[] sub_keys = keyTable.clone();
        for (int i = 0; i < data.length;) {
            // >>> avoids sign extension for the upper half, and the cast on the next line keeps
            // the low 16 bits.
            manipulate[0] = (char) (data[i] >>> 16);
            manipulate[1] = (char) data[i];
            manipulate[2] = (char) (data[i + 1] >>> 16);
            manipulate[3] = (char) data[i + 1];
            // decrypt data
            BlockCipher.transform(manipulate, sub_keys, false);
            decrypt[i << 1] = manipulate[0];
            decrypt[(i << 1) + 1] = manipulate[1];
            decrypt[(i << 1) + 2] = manipulate[2];
            decrypt[(i << 1) + 3] = manipulate[3];
            i += 2;
            seedB = (seedA + 45) % 128;
        }
        return new String(decrypt, 0, length);
    }

    /**
     * Calling this again replaces keyTable with a fresh array holding the same values.
     */
    static void initKeys() {
        keyTable = new int[] { -950415951, 765611299, 109918512, -261140854, -544819649, 996336538, -1108786385,
                843478163, -352352861, 640142483, 1718878920, 2134914493, 1047753273, -659927551, 720701512,
                -1996592582, -1797885917, -1507611018 };
    }

}
