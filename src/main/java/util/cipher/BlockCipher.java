package util.cipher;

/**
 * Stand-in for the block routine that decodes the code's hidden strings; it decodes nothing.
 */
public final class BlockCipher {

    private BlockCipher() {
    }

    public static void transform(char[] block, int[] key, boolean decrypt) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static void processBlock(char[] block, int[] key, boolean decrypt) {
        throw new UnsupportedOperationException("hidden string");
    }
}
