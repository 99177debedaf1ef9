package util.text;

/**
 * Key-schedule step of the code's hidden strings. The strings stay hidden: the member refuses.
 */
public final class KeyMixer {

    private KeyMixer() {
    }

    public static void mix(char[] state, char[] counter, int index) {
        throw new UnsupportedOperationException("hidden string");
    }
}
