package app.auth;

public final class IntRange implements Range {
    public static final int DEFAULT_MIN = 4;
    public static final int DEFAULT_MAX = 8;

    private final int min;
    private final int max;

    public IntRange() {
        this.min = DEFAULT_MIN;
        this.max = DEFAULT_MAX;
    }

    public IntRange(int min, int max) {
        // Equal bounds are accepted, so a single-value range such as 5..5 is valid; only an
        // inverted pair is rejected.
        if (min > max) {
            throw new IllegalArgumentException(decodeString(-21, -496082306, (short) 78, (byte) 0, -9905216).intern());
        }
        this.min = min;
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof IntRange)) return false;

        IntRange other = (IntRange) obj;
        return other.min == min && other.max == max && other.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // The sum of the bounds means equal ranges always get equal hashes, but different ranges
        // can collide, e.g. 3..5 and 4..4 both give 8.
        return min + max;
    }

private static int offset, seed, xorKey;
private static byte[] byteTable;
private static short[] shortTable;

static {
	// Runs at class load, so the tables and keys are set before any constructor can call
	// decodeString.
	initTables();
}

static void initTables(){
seed = 9905216; offset = 496082383;
byteTable = new byte[] {-86, -70, -74, -93, -55, -90, -1, 100, -65, -85, -90, 6, 96, -65, -93, -59, -82, -91, -67, -7, 109, -75, -12, 94, -1, 107, -65, -80, -11, 106, -90, -65, -85, -69, -85, -2, 101, -86, -70, -74, -83, -73, -50, 0};
xorKey = 65;
}

/**
 * The string's length is lengthBase plus xorKey, its first char is offset plus firstChar, and each
 * later char is built from a table entry that is shifted, masked and added to the char before it.
 */
private static String decodeString(int lengthBase, int firstChar, short shift, byte xorMask, int start) {
    StringBuilder sb = new StringBuilder();

    // a length of -1 means the real length is stored in the table at the start index
    int length = lengthBase + xorKey;
    boolean lengthInTable = length == -1;
    if (lengthInTable) {
        if (byteTable != null) {
            length = (byte) (byteTable[start + seed] + xorKey);
        } else {
            length = (short) (shortTable[start + seed] + xorKey);
        }
    }
    // A zero or negative length returns an empty string without reading the table.
    if (length <= 0) {
        return sb.toString();
    }

    // Reading starts at the last delta for this string and walks backwards; it starts one slot
    // further when the first slot holds the length.
    int index = start + length - 2 + seed;
    if (lengthInTable) {
        index++;
    }

    char c = (char) (offset + firstChar);
    sb.append(c);

    // each further char is the previous one plus a delta read backwards from the table
    for (int count = 1; count < length; count++) {
        if (byteTable != null) {
            // The cast to byte wraps the shifted entry to the range -128..127 before the XOR mask
            // is applied.
            c = (char) (c + (((byte) (byteTable[index--] + shift)) ^ xorMask));
        } else {
            c = (char) (c + (((short) (shortTable[index--] + shift)) ^ xorMask));
        }
        sb.append(c);
    }
    return sb.toString();
}


}
