package util.shuffle;

/**
 * Key-schedule step of the code's hidden strings. The strings stay hidden: the member refuses.
 */
public final class ArrayShuffler {

    private ArrayShuffler() {
    }

    public static void shuffle(char[] key, char[] state, int index) {
        throw new UnsupportedOperationException("hidden string");
    }
}
