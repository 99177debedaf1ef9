package util.cipher;

/**
 * Char-pair step of the code's hidden strings. The strings stay hidden: the member refuses.
 */
public final class CharMixer {

    private CharMixer() {
    }

    public static void mix(char[] pair, int key1, int key2, int key3, int key4) {
        throw new UnsupportedOperationException("hidden string");
    }
}
