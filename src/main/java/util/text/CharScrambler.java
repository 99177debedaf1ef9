package util.text;

/**
 * Unscrambling step of the code's hidden strings. The strings stay hidden: the member refuses.
 */
public final class CharScrambler {

    private CharScrambler() {
    }

    public static char[] unscramble(long mask, char[] encoded) {
        throw new UnsupportedOperationException("hidden string");
    }
}
