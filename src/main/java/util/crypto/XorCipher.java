package util.crypto;

/**
 * Decoding step of the code's hidden strings. The strings stay hidden: every member refuses.
 */
public final class XorCipher {

    private XorCipher() {
    }

    public static char[] apply(long key, char[] chars) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static char[] decode(long key, char[] chars) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static char[] decrypt(long key, char[] chars) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static char[] transform(long key, char[] chars) {
        throw new UnsupportedOperationException("hidden string");
    }
}
