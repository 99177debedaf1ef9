/*
 * Maps numeric type codes to cipher objects and to a per-type byte, rejecting unknown codes with
 * an exception whose message is rebuilt from static tables at run time. The static initializer
 * fills the tables before either public method runs.
 */
package util.crypto5;

public final class TextDecoder {
    // Lookup tables and coding config
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static int keyA;
    private static int keyB;
    private static int shift;

    static {
        initTables();
    }

    // Rebuilds a string from the lookup tables; the first char is seeded from m, the rest are added on as running deltas
    private static String decode(int key, int xor, byte k, int m, short b) {
        StringBuilder result = new StringBuilder();
        // A result of -1 selects the in-table length; for the calls below, 48 plus -49 gives -1.
        int length = shift + xor;
        // -1 means the length is stored in the table itself, just before the data
        boolean lengthInTable = length == -1;
        if (lengthInTable) {
            if (encodedBytes != null) {
                length = (byte) (encodedBytes[key + keyA] + shift);
            } else {
                length = (short) (encodedShorts[key + keyA] + shift);
            }
        }
        // A zero or negative length yields an empty string.
        if (length <= 0) {
            return result.toString();
        }
        // The data is read backwards from its last entry
        int index = key + length + keyA - 2;
        if (lengthInTable) {
            // Steps past the length entry that sits before the data.
            index++;
        }
        char c = (char) (m + keyB);
        result.append(c);
        for (int count = 1; count < length; count++) {
            if (encodedBytes != null) {
                // The sum is cast back to byte before the XOR, and the char cast wraps the running
                // value modulo 65536.
                c = (char) (c + ((byte) (encodedBytes[index--] + b) ^ k));
            } else {
                c = (char) (c + ((short) (encodedShorts[index--] + b) ^ k));
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Types 1 and 2 share one cipher class that receives the type. Any other value throws.
     */
    public static Protocol create(int type) {
        switch (type) {
            case 1:
            case 2:
                return new HandshakeCipher(type);
            case 3:
                return new ProvisioningCipher();
            default:
                // Both error paths decode the same message, and intern returns one shared
                // instance.
                throw new IllegalArgumentException(decode(-830665423, -49, (byte) -93, 1991329172, (short) 0).intern());
        }
    }

    static void initTables() {
        // Only encodedBytes is filled, so decode always takes its byte branch.
        keyA = 830665423;
        keyB = -1991329087;
        encodedBytes = new byte[]{-7, 92, -91, 85, -94, -82, 76, -11, 23, 94, -81, 87, 88, -90, 94, -95, -13, 26, 90, -90, 88, 92,
                -91, 85, -87, 80, -92, 94, -95, -13, 31, 92, 82, -95, -96, 92, -93, 88, -95, -90, -70};
        shift = 48;
    }

    /**
     * Unlike create, this also accepts type 4.
     */
    public static byte codeFor(byte type) {
        switch (type) {
            case 1:
            case 2:
                return HandshakeCipher.blockSize();
            case 3:
            case 4:
                return ProvisioningCipher.getVersionByte();
            default:
                throw new IllegalArgumentException(decode(-830665423, -49, (byte) -93, 1991329172, (short) 0).intern());
        }
    }
}
