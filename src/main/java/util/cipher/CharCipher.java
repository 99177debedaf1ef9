/*
 * Every public static method here throws UnsupportedOperationException before it reads any
 * argument, so no call ever returns a value. Callers must therefore be ready for that exception on
 * every path that reaches this class.
 */
package util.cipher;

/**
 * Grid step of the code's hidden strings (row and column of a char in a key grid, the next
 * row or column, the cell at a row and column). The strings stay hidden: every member refuses.
 */
public final class CharCipher {

    /**
     * The private constructor and the absence of instance state mean the class is used only
     * through its static methods.
     */
    private CharCipher() {
    }

    /**
     * The row and column lookups (rowOf, getRow, columnOf, colOf, getCol) fail the same way for
     * any char or key, including zero and negative values.
     */
    public static int rowOf(int c, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int getRow(int c, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int columnOf(int c, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int colOf(int c, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int getCol(int c, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    /**
     * The position steps (next, shift, advance, nextPosition, keyOffset) never compute a following
     * position; each one throws at once.
     */
    public static int next(int position, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int shift(int position, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int advance(int position, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int nextPosition(int position, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int keyOffset(int position, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    /**
     * The cell lookups from cellAt through combine take a row, a column and a key, and each throws
     * without checking whether the row or column is in range.
     */
    public static int cellAt(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int indexAt(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int cellIndex(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int charIndex(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int indexOf(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int lookup(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static int combine(int row, int column, int key) {
        throw new UnsupportedOperationException("hidden string");
    }
}
