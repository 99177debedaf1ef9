package util.cipher;

/**
 * Grid step of the code's hidden strings under the names ObjectDeserializer calls. The strings
 * stay hidden: every member refuses.
 */
public final class Grid {

    private Grid() {
    }

    public static int row(int c, int size) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int column(int c, int size) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int next(int position, int size) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int cell(int row, int column, int size) {
        throw new UnsupportedOperationException("hidden string");
    }
}
